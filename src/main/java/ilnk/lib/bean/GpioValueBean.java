/*
 * Groups three GPIO setting ints: select, derection and value. Each field's comment tags it with a
 * mode constant name, and the accessors store values unchanged with no checks.
 */
package ilnk.lib.bean;

public class GpioValueBean {
    //GPIO_CFG_SELECT_MODE.
    private int select;
    //GPIO_CFG_IN_OUT_MODE
    private int derection;
    //GPIO_CFG_VALUE_MODE
    private int value;

    /**
     * All three fields start at 0.
     */
    public GpioValueBean() {

    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getDerection() {
        return derection;
    }

    public void setDerection(int derection) {
        this.derection = derection;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "GpioValueBean{" +
                "select=" + select +
                ", derection=" + derection +
                ", value=" + value +
                '}';
    }
}
