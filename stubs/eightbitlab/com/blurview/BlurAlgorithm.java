/*
 * Stand-in for BlurView's blur algorithm type (com.eightbitlab:blurview is not served); the
 * stand-in BlurView draws no blur, so an algorithm is only kept with its settings.
 */
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
