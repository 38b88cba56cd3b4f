/*
 * Carries a PTZ control step and a param/value pair, where param indexes the table in the comment
 * below. All three fields start at 0 and change only through the setters.
 */
package ilnk.lib.bean;

public class PtzCtrlBean {
    private int step;
    private int param ;//对应底层PTZ_CTRL_ACT_SETPARAM
    private int value; //对应底层PTZ_CTRL_ACT_GETPARAM
    //注意：暂不验证合法性，谨慎使用
    //param     具体自动归位/巡航的参数设置
    //0		                  自动归位使能
    //1	                      自动归位超时时间(单位秒)
    //2	                      巡航使能
    //3	                      0自动巡航/1定点巡航
    //4	                      合法元素个数
    //5    					  巡航结构体集,取值范围0~300,,注意:只能执行getparamete
    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getParam() {
        return param;
    }

    public int getValue() {
        return value;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Prints param and value before step, which is not the order in which the fields are declared.
     */
    @Override
    public String toString() {
        return "PtzCtrlBean{" +
                "param=" + param +
                ", value=" + value +
                ", step=" + step +
                '}';
    }
}
