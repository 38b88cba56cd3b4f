/*
 * Callback reporting whether one auto-focus attempt succeeded.
 */
package com.lannomex.lib.zxing;

public interface AutoFocusListener
{

    void onFocus(boolean success);

    
    
}
