/*
 * Opens an audio file through the JDK's AudioSystem and decodes its PCM bytes into integer
 * samples, or into doubles scaled to about -1.0 to 1.0. One stream is opened at construction and
 * its format fixes every derived figure. Each read consumes frames from that stream, so calls
 * continue where the last one stopped. The normalized reads go through readFrames, and close
 * releases the stream.
 */
package privabex.audio

import java.io.File
import javax.sound.sampled.{AudioFormat, AudioSystem}

/** An open WAV file, read frame by frame through the JDK's reader. */
class WavFile(filePath: String) extends AudioFile {

  private val stream = AudioSystem.getAudioInputStream(new File(filePath))
  private val format = stream.getFormat

  val numChannels: Int = format.getChannels
  val sampleRate: Long = format.getFrameRate.toLong
  val numFrames: Long = stream.getFrameLength
  val blockAlign: Int = format.getFrameSize
  val bytesPerSample: Int = blockAlign / numChannels
  val validBits: Int = format.getSampleSizeInBits
  val lengthInSeconds: Long = numFrames / sampleRate
  val trackHours: Long = lengthInSeconds / 3600
  val trackMinutes: Long = lengthInSeconds / 60 % 60
  val trackSeconds: Long = lengthInSeconds % 60

  def readNormalizedFrames(sampleBuffer: Array[Double], offset: Int, numFramesToRead: Int): Int = {
    val samples = new Array[Int](numFramesToRead * numChannels)
    val read = readFrames(samples, numFramesToRead)
    // Dividing by 2^(bits-1) makes 16-bit -32768 become -1.0 and 16384 become 0.5.
    val fullScale = math.pow(2, validBits - 1)
    for (i <- 0 until read * numChannels) sampleBuffer(offset + i) = samples(i) / fullScale
    read
  }

  def readNormalizedFrames(sampleBuffer: Array[Double], numFramesToRead: Int): Int =
    readNormalizedFrames(sampleBuffer, 0, numFramesToRead)

  def readFrames(sampleBuffer: Array[Int], numFramesToRead: Int): Int = readFrames(sampleBuffer, 0, numFramesToRead)

  def readFrames(sampleBuffer: Array[Int], offset: Int, numFramesToRead: Int): Int = {
    val bytes = new Array[Byte](numFramesToRead * blockAlign)
    // readNBytes falls short only at end of stream, and dividing by blockAlign counts only whole
    // frames.
    val read = stream.readNBytes(bytes, 0, bytes.length) / blockAlign
    val bits = 8 * bytesPerSample
    for (i <- 0 until read * numChannels) {
      var value = 0
      for (k <- 0 until bytesPerSample) {
        val b = bytes(i * bytesPerSample + k) & 0xFF
        // Big-endian puts the first byte highest: for 16 bits, k=0 shifts by 8 and k=1 by 0.
        value |= (if (format.isBigEndian) b << (bits - 8 - 8 * k) else b << (8 * k))
      }
      // Unsigned data (8-bit WAV) is centred on 0; signed data gets its sign back.
      sampleBuffer(offset + i) =
        // Shifting left and then arithmetically right sign-extends, so 16-bit 0xFFFF becomes -1,
        // while unsigned 0, 128 and 255 become -128, 0 and 127.
        if (format.getEncoding == AudioFormat.Encoding.PCM_UNSIGNED) value - (1 << (bits - 1))
        else value << (32 - bits) >> (32 - bits)
    }
    read
  }

  def close(): Unit = stream.close()
}
