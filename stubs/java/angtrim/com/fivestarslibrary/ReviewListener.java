// Stand-in for the unserved Five Stars rating library: told of every rating given.
package angtrim.com.fivestarslibrary;

public interface ReviewListener {
    void onReview(int stars);
}
