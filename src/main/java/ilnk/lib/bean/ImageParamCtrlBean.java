/*
 * Pairs a parameter type with a value; the constructor sets both once and there are no setters, so
 * an instance never changes after creation.
 */
package ilnk.lib.bean;

public class ImageParamCtrlBean {
    private int paramType;
    private int paramValue;

    public ImageParamCtrlBean(int paramType, int paramValue) {
        this.paramType = paramType;
        this.paramValue = paramValue;
    }

    public int getParamType() {
        return paramType;
    }

    public int getParamValue() {
        return paramValue;
    }

    @Override
    public String toString() {
        return "ImageParamCtrlBean{" +
                "paramType=" + paramType +
                ", paramValue=" + paramValue +
                '}';
    }
}
