/*
 * Pairs a GPIO position with a GpioCfgBean, offering only accessors and a toString.
 */
package ilnk.lib.bean;

public class GpioActionBean {
    private int gpioPos;
    private GpioCfgBean gpioCfg;

    public GpioActionBean() {

    }

    public int getGpioPos() {
        return gpioPos;
    }

    public GpioCfgBean getGpioCfg() {
        return gpioCfg;
    }

    public void setGpioPos(int gpioPos) {
        this.gpioPos = gpioPos;
    }

    public void setGpioCfg(GpioCfgBean gpioCfg) {
        this.gpioCfg = gpioCfg;
    }

    @Override
    public String toString() {
        // Calls getAction and getValue on gpioCfg, so gpioCfg must be set before toString is used.
        return "GpioActionBean{" +
                "gpioPos=" + gpioPos +
                ", gpioCfg.action=" + gpioCfg.getAction() +
                ",gpioCfg.value" + gpioCfg.getValue() +
                '}';
    }
}
