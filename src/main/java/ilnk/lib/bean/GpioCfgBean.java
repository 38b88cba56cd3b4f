/*
 * Holds an action and a value as two independent ints with plain getters and setters; both start
 * at 0 and are never validated.
 */
package ilnk.lib.bean;

public class GpioCfgBean {
    private int action;
    private int value;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "GpioCfgBean{" +
                "action=" + action +
                ", value=" + value +
                '}';
    }
}
