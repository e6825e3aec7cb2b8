/*
 * Callback that receives one string per call and returns nothing.
 */
package app.multipart;

public interface LineConsumer {
    void accept(String str);
}
