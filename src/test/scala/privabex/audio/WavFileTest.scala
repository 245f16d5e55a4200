/*
 * Checks WavFile's derived header figures, frame decoding at an offset across repeated reads,
 * normalization and track length. The files are written by WavWrapperTest.write.
 */
package privabex.audio

import com.selranor.top.files.WavWrapperTest.write
import java.nio.file.Path
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class WavFileTest {

  @Test def stereo16BitFiguresAndFramesRead(@TempDir dir: Path): Unit = {
    val wav = new WavFile(write(dir, "stereo.wav", 16, 2, Seq(1, -1, -32768, 32767, 300, 0)))
    assertEquals(Seq(2, 3L, 8000L, 4, 2, 16),
      Seq(wav.numChannels, wav.numFrames, wav.sampleRate, wav.blockAlign, wav.bytesPerSample, wav.validBits))
    // The 9s mark slots that the reads must leave untouched.
    val buffer = Array.fill(6)(9)
    assertEquals(2, wav.readFrames(buffer, 1, 2))
    assertEquals(Seq(9, 1, -1, -32768, 32767, 9), buffer.toSeq)
    // Only one of the three frames remains, so just slots 1 and 2 change and the older values
    // after them stay.
    assertEquals(1, wav.readFrames(buffer, 1, 2))
    assertEquals(Seq(9, 300, 0, -32768, 32767, 9), buffer.toSeq)
    assertEquals(0, wav.readFrames(buffer, 1, 2))
    wav.close()
  }

  @Test def normalizedFramesOf16And8Bits(@TempDir dir: Path): Unit = {
    val buffer = new Array[Double](3)
    // Normalized reads also honour the offset, leaving slot 0 at its initial 0.0.
    assertEquals(2, new WavFile(write(dir, "mono16.wav", 16, 1, Seq(-32768, 16384))).readNormalizedFrames(buffer, 1, 2))
    assertEquals(Seq(0.0, -1.0, 0.5), buffer.toSeq)
    val eightBits = write(dir, "mono8.wav", 8, 1, Seq(0, 128, 255))
    val samples = new Array[Int](3)
    new WavFile(eightBits).readFrames(samples, 3)
    assertEquals(Seq(-128, 0, 127), samples.toSeq)
    new WavFile(eightBits).readNormalizedFrames(buffer, 3)
    assertEquals(Seq(-1.0, 0.0, 127 / 128.0), buffer.toSeq)
  }

  @Test def lengthOverAnHour(@TempDir dir: Path): Unit = {
    // 3725 frames at 1 Hz make 3725 s, which splits into 1 h, 2 min and 5 s.
    val wav = new WavFile(write(dir, "long.wav", 8, 1, Seq.fill(3725)(128), rate = 1f))
    assertEquals(Seq(3725L, 1L, 2L, 5L), Seq(wav.lengthInSeconds, wav.trackHours, wav.trackMinutes, wav.trackSeconds))
  }
}
