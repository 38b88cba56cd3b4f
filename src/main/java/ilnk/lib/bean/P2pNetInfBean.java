/*
 * Declares no fields or methods, so instances carry no state.
 */
package ilnk.lib.bean;

public class P2pNetInfBean {
}
