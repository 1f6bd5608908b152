/*
 * Supplies the cancel() method that SubmitViewModel calls when its view becomes inactive.
 */
package submit;

public class SubmitCanceller {
    
    public void cancel() {
    }
}
