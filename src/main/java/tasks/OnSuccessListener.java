/*
 * Marker type for success callbacks; it declares no methods.
 */
package tasks;

public interface OnSuccessListener<ResultT> {
}
