/*
 * Single-method callback interface that signals an operation has finished.
 */
package com.pelravex.utility;

public interface OnCompleteListener {
    void onComplete();
}
