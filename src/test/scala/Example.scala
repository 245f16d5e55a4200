import com.selranor.top.files.WavWrapper

/** Prints the table that WavWrapper loads from the WAV file given as the only argument. */
object Example {
  def main(args: Array[String]): Unit = {
    println(new WavWrapper(args(0)))
  }
}
