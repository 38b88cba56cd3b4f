/*
 * Base for node descriptors, holding a type code and an ID that subclasses can read and write
 * directly or through the accessors.
 */
package ilnk.lib.bean;

public class P2pNodeBase {

    protected int iType;		//1-node,2-gw
    protected String sID;		//gateway id

    /**
     * Leaves iType at 0 and sID null. The subclass constructors shown set both.
     */
    public P2pNodeBase(){

    }
    public P2pNodeBase(int iType,String sID){
        this.iType = iType;
        this.sID = sID;
    }
    
    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }

}
