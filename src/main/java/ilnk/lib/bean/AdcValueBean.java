/*
 * Holds an ADC selection code and two readings as ints, with plain accessors and a toString. A
 * freshly built bean has all three at -1, which is the documented disabled state.
 */
package ilnk.lib.bean;

public class AdcValueBean {

    /**
     * adcSelect : -1  ,//ADC使能： -1不使能，0:1使能，1：2使能，2：3---7使能
     * adcValue1 : -1    ,//adc1的值，如果对应的adcSelect不使能，那么值为-1
     * adcValue2 : -1    //adc2的值，如果对应的adcSelect不使能，那么值为-1
     */

    private int adcSelect = -1;
    /**
     * The setters store any int and never consult adcSelect, so keeping the readings consistent
     * with the selection is left to the caller.
     */
    private int adcValue1 = -1;
    private int adcValue2 = -1;

    public int getAdcSelect() {
        return adcSelect;
    }

    public void setAdcSelect(int adcSelect) {
        this.adcSelect = adcSelect;
    }

    public int getAdcValue1() {
        return adcValue1;
    }

    public void setAdcValue1(int adcValue1) {
        this.adcValue1 = adcValue1;
    }

    public int getAdcValue2() {
        return adcValue2;
    }

    public void setAdcValue2(int adcValue2) {
        this.adcValue2 = adcValue2;
    }

    @Override
    public String toString() {
        return "AdcBean [adcSelect=" + adcSelect + ", adcValue1=" + adcValue1 + ", adcValue2="
                + adcValue2 + "]";
    }
}
