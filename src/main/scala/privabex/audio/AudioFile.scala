/*
 * Declares a common interface for reading audio: format and duration queries, plus frame reads
 * into Double or Int buffers, with or without a buffer offset.
 */
package privabex.audio

import java.io.IOException

trait AudioFile {

  def bytesPerSample: Int
  def numFrames: Long
  def numChannels: Int
  def sampleRate: Long
  def blockAlign: Int
  def validBits: Int
  def lengthInSeconds: Long
  def trackSeconds: Long
  def trackMinutes: Long
  def trackHours: Long

  def readNormalizedFrames(sampleBuffer: Array[Double], offset: Int, numFramesToRead: Int): Int

  def readNormalizedFrames(sampleBuffer: Array[Double], numFramesToRead: Int): Int

  def readFrames(sampleBuffer: Array[Int], numFramesToRead: Int): Int
  
  def readFrames(sampleBuffer: Array[Int], offset: Int, numFramesToRead: Int): Int
  
  @throws[IOException]
  def close(): Unit
}
