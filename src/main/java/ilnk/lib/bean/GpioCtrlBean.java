/*
 * Carries a GPIO position and an int value for it, with plain accessors and a toString. Neither
 * number is range-checked.
 */
package ilnk.lib.bean;

public class GpioCtrlBean {
    private int gpioPos;
    private int gpioValue;

    public GpioCtrlBean() {

    }

    public int getGpioPos() {
        return gpioPos;
    }

    public int getGpioValue() {
        return gpioValue;
    }

    public void setGpioPos(int gpioPos) {
        this.gpioPos = gpioPos;
    }

    public void setGpioValue(int gpioValue) {
        this.gpioValue = gpioValue;
    }

    @Override
    public String toString() {
        return "GpioCtrlBean{" +
                "gpioPos=" + gpioPos +
                ", gpioValue=" + gpioValue +
                '}';
    }
}
