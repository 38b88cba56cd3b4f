/*
 * Groups three strings describing a P2P node: a server string, a node name and a node P2P id. All
 * three are set together in the only constructor and can be changed one at a time through the
 * setters.
 */
package ilnk.lib.bean;

public class P2pSettingBean {

    private String ServerString;
    private String NameOfNode;
    private String P2pIdOfNode;

    /**
     * Stores the arguments unchecked, so a null argument is kept as null.
     */
    public P2pSettingBean(String serverString, String nameOfNode, String p2pIdOfNode) {
        this.ServerString = serverString;
        this.NameOfNode = nameOfNode;
        this.P2pIdOfNode = p2pIdOfNode;

    }

    public String getServerString() {
        return ServerString;
    }

    public void setServerString(String serverString) {
        ServerString = serverString;
    }

    public String getNameOfNode() {
        return NameOfNode;
    }

    public void setNameOfNode(String nameOfNode) {
        NameOfNode = nameOfNode;
    }

    public String getP2pIdOfNode() {
        return P2pIdOfNode;
    }

    public void setP2pIdOfNode(String p2pIdOfNode) {
        P2pIdOfNode = p2pIdOfNode;
    }

}
