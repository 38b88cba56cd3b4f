package com.lannomex.lib.addbar;

/**
 * The alarm settings screen only declares a field of this type.
 */
public class AddBar {
}
