// Stand-in for the unserved Five Stars rating library: told of a rating below the upper bound.
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
