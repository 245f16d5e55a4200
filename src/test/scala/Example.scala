/*
 * Prints the table WavWrapper builds from the file. If that table has rows, it also prints what
 * WavFile reads from the same file: its header figures, raw integer frames and normalized frames,
 * one frame per line.
 */
import com.selranor.top.files.WavWrapper
import privabex.audio.WavFile

/** Prints what WavWrapper and WavFile read from the WAV file given as the only argument. */
object Example {
  def main(args: Array[String]): Unit = {
    val table = new WavWrapper(args(0))
    println(table)
    if (table.getWav().nonEmpty) {
      val wav = new WavFile(args(0))
      println(s"${wav.numChannels} channels, ${wav.numFrames} frames, ${wav.sampleRate} Hz, ${wav.validBits} bits, "
        + s"${wav.trackHours}:${wav.trackMinutes}:${wav.trackSeconds}")
      def show(samples: Seq[Any]): Unit = println(samples.grouped(wav.numChannels).map(_.mkString(" ")).mkString("\n"))
      val frames = new Array[Int](wav.numFrames.toInt * wav.numChannels)
      wav.readFrames(frames, wav.numFrames.toInt)
      show(frames.toSeq)
      wav.close()
      // A second WavFile is opened because the first stream was already read to its end.
      val normalized = new WavFile(args(0))
      val doubles = new Array[Double](frames.length)
      normalized.readNormalizedFrames(doubles, wav.numFrames.toInt)
      show(doubles.toSeq)
      normalized.close()
    }
  }
}
