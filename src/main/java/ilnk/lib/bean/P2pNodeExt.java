/*
 * Adds server, user and password strings to a node. Its no-argument constructor fills every field,
 * inherited ones included, with fixed defaults.
 */
package ilnk.lib.bean;

public class P2pNodeExt extends P2pNodeBase {

    protected String sServer;		//server
    protected String sUsr;		//usr name
    protected String sPwd;		//password

    public P2pNodeExt(){
        // Sets type 3, whereas GwNodeBean sets 2.
        iType = 3;
        // These defaults remain until the setters, or setiType and setsID from the base class,
        // replace them.
        sID = "XXX-000000-XXXXX";
        sServer = "EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$";
        sUsr = "admin";
        sPwd = "admin";
    }
    
    public String getsUsr() {
        return sUsr;
    }

    public void setsUsr(String sUsr) {
        this.sUsr = sUsr;
    }

    public String getsPwd() {
        return sPwd;
    }

    public void setsPwd(String sPwd) {
        this.sPwd = sPwd;
    }

    public String getsServer() {
        return sServer;
    }

    public void setsServer(String sServer) {
        this.sServer = sServer;
    }
}
