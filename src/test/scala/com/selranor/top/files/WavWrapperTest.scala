/*
 * Tests WavWrapper against small PCM files written on the fly by a helper that WavFileTest also
 * uses. The table's first row holds sample rate, channel count and frame count, followed by one
 * row of samples per channel.
 */
package com.selranor.top.files

import com.sun.management.UnixOperatingSystemMXBean
import java.io.ByteArrayInputStream
import java.lang.management.ManagementFactory
import java.nio.file.Path
import javax.sound.sampled._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

object WavWrapperTest {
  /** Writes the interleaved samples (8-bit unsigned or 16-bit signed) as a file of that type in dir; returns its path. */
  def write(dir: Path, name: String, bits: Int, channels: Int, samples: Seq[Int], rate: Float = 8000f,
            kind: AudioFileFormat.Type = AudioFileFormat.Type.WAVE): String = {
    // 16-bit samples are laid out high byte first, which matches the big-endian format below;
    // toByte keeps the low eight bits, so 255 becomes 0xFF.
    val bytes = samples.flatMap(s => if (bits == 8) Seq(s.toByte) else Seq((s >> 8).toByte, s.toByte)).toArray
    val encoding = if (bits == 8) AudioFormat.Encoding.PCM_UNSIGNED else AudioFormat.Encoding.PCM_SIGNED
    val format = new AudioFormat(encoding, rate, bits, channels, channels * bits / 8, rate, true)
    val file = dir.resolve(name).toFile
    // The frame count is the byte count over the frame size, so 12 bytes of 16-bit stereo give 3
    // frames.
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, bytes.length / format.getFrameSize), kind, file)
    file.getPath
  }

  def rows(path: String): Seq[Seq[Int]] = new WavWrapper(path).getWav().map(_.toSeq).toSeq
}

class WavWrapperTest {
  import WavWrapperTest._

  @Test def stereo16BitSignedInEitherByteOrder(@TempDir dir: Path): Unit = {
    val samples = Seq(1, -1, -32768, 32767, 300, 0)
    val path = write(dir, "stereo.wav", 16, 2, samples)
    // The interleaved samples split by channel, so the left channel gets 1, -32768 and 300 and the
    // right gets -1, 32767 and 0.
    assertEquals(Seq(Seq(8000, 2, 3), Seq(1, -32768, 300), Seq(-1, 32767, 0)), rows(path))
    assertEquals("[ [ 8000, 2, 3 ],\n[ 1, -32768, 300 ],\n[ -1, 32767, 0 ] ]", new WavWrapper(path).toString)
    // Reading leaves no file open.
    val system = ManagementFactory.getOperatingSystemMXBean.asInstanceOf[UnixOperatingSystemMXBean]
    val open = system.getOpenFileDescriptorCount
    new WavWrapper(path)
    assertEquals(open, system.getOpenFileDescriptorCount)
    // An AIFF is big-endian; the reader goes by the content, not the name.
    assertEquals(rows(path), rows(write(dir, "aiff.wav", 16, 2, samples, kind = AudioFileFormat.Type.AIFF)))
  }

  @Test def eightBitStaysUnsigned(@TempDir dir: Path): Unit =
    // Unlike WavFile, the wrapper keeps 8-bit values as stored, from 0 to 255.
    assertEquals(Seq(Seq(8000, 1, 3), Seq(0, 128, 255)), rows(write(dir, "mono8.wav", 8, 1, Seq(0, 128, 255))))

  @Test def otherExtensionGivesEmptyTable(): Unit = {
    // No file is written under this name, yet the wrapper returns an empty table without throwing.
    assertEquals(Seq(), rows("sound.mp3"))
    assertEquals("[  ]", new WavWrapper("sound.mp3").toString)
  }
}
