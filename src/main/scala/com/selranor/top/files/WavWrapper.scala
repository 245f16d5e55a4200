package com.selranor.top.files

import javax.sound.sampled._;
import java.io._;

/**
 * Wrapper de fichier WAV. Cette class permet de recuperer le contenu d'un fichier
 * WAV sous la forme d'un tableau d'Int a deux dimensions.
 *
 * @param   filePath  Le chemin du fichier WAV a charger.
 */
class WavWrapper(filePath: String) {

  /**
   * These fields must stay declared before theWav2D: Scala initialises fields in order, so a later
   * initialiser would reset the values loadWav has just set to 0.
   */
  private var sampleRate, numChannels, numFrames: Int = 0;

  // Le WAV a deux dimensions, que l'on va instancier ci-dessous.
  private var theWav2D: Array[Array[Int]] = loadWav(filePath);

  /**
   * Getter du contenu du fichier WAV.
   * @return  Un tableau a deux dimensions d'entiers.
   */
  def getWav(): Array[Array[Int]] = theWav2D;

  /**
   * Override de la methode toString. Permet d'afficher le WAV sous
   * la forme d'un tableau d'Int.
   *
   * @return    Une representation en String du contenu du WAV
   */
  override def toString(): String = {
    val row = for (l <- theWav2D if l != null) yield l.mkString("[ ", ", ", " ]")
    row.mkString("[ ", ",\n", " ]")
  }

  private def loadWav(filePath: String): Array[Array[Int]] = {

    var array: Array[Array[Int]] = Array.empty;

    // Only the extension is checked; any other path yields an empty array and leaves the three
    // fields at 0.
    if(filePath.endsWith(".wav")){

      val f = new File(filePath)
      val ais = AudioSystem.getAudioInputStream(f);
      try {
        val af = ais.getFormat();
        sampleRate = af.getFrameRate().toInt;
        numChannels = af.getChannels();
        numFrames = ais.getFrameLength().toInt;

        array = new Array[Array[Int]](1+numChannels);
        // Row 0 is a header of sample rate, channel count and frame count; channel c lives in
        // row 1 + c.
        array(0)=Array[Int](sampleRate,numChannels,numFrames)
        for (chan <- 0 to numChannels - 1) {
          array(1 + chan) = new Array[Int](numFrames)
        }

        val frameSize = af.getFrameSize();
        val taille_buffer = numFrames * frameSize;
        val echantillons = new Array[Byte](taille_buffer);
        // cnt counts frames across all reads, so each read keeps filling the rows where the last one
        // stopped.
        var cnt = 0;
        var lus = ais.read(echantillons, 0, taille_buffer);
        while (lus > 0) {
          for (index <- 0 to lus - 1 by frameSize) {

            var chan = 0
            // Each frame holds one sample per channel, frameSize / numChannels bytes each; stereo
            // 16-bit gives frameSize 4, so offsets 0 and 2.
            for (indexBis <- 0 to frameSize - 1 by (frameSize / numChannels)) {
              var value = 0;
              for (k <- 0 until (frameSize / numChannels)) {
                if (af.isBigEndian()) {
                  value = (value << 8) + (echantillons(index + indexBis + k) & 0xFF);
                } else {
                  // Little-endian puts the low byte first: bytes 0x34, 0x12 give 0x1234.
                  value += (echantillons(index + indexBis + k) & 0xFF) << (8 * k);
                }
              }
              array(1 + chan)(cnt) = value;

              // Only 2-byte samples are made signed: 40000 becomes 40000 - 65536 = -25536.
              if (frameSize / numChannels == 2 && array(1 + chan)(cnt) > 32767) {
                array(1 + chan)(cnt) -= 65536;
              }
              chan += 1
            }
            cnt += 1
          };

          lus = ais.read(echantillons, 0, taille_buffer);
        }

        if(frameSize / numChannels > 2 ){
          print("API WARNING: you're using a WAV file encoded over "+(frameSize / numChannels)+" bytes. This case is not handled by the API and values might be inconsistent. Contact the TOP teaching staff for more info.")
        }
      } finally {
        ais.close();
      }

    } else {
      println("Le fichier entr\u00e9 n'est pas un WAV.")
    }

    theWav2D = array;
    theWav2D // que l'on retourne ici.
  }

  /* WavWrapper est un wrapper qui permet de recuperer dans la variable theWav2D les colonnes
   * du fichier WAV passe en argument du constructeur. </br>
   * La ligne 0 contient en case 0 le sampe-rate, en case 1 le nombre de canaux, et en case 2
   * le nombre d'echantillon pour chaque canal.
   */
}
