/*
 * Bundles a P2pNodeExt node description, a P2pParamBase parameter set and a rootDir string. Each
 * field is created eagerly, so a fresh bean already carries those classes' constructor defaults
 * and an empty rootDir. Setters store the passed reference itself, so the caller and the bean
 * share one instance, and later changes through either are visible to both.
 */
package ilnk.lib.bean;

public class P2pInitParamBean {
    private P2pNodeExt nodeInf = new P2pNodeExt();
    private P2pParamBase p2pParam = new P2pParamBase();
    private String rootDir = "";

    public P2pNodeExt getNodeInf() {
        return nodeInf;
    }

    public void setNodeInf(P2pNodeExt nodeInf) {
        this.nodeInf = nodeInf;
    }

    public P2pParamBase getP2pParam() {
        return p2pParam;
    }

    public void setP2pParam(P2pParamBase p2pParam) {
        this.p2pParam = p2pParam;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public String toString() {
        // Dereferences nodeInf and p2pParam, so both must be non-null when toString runs.
        return "P2pInitParamBean [" +
                "nodeInf.iType=" + nodeInf.getiType() +
                ",nodeInf.sID()=" + nodeInf.getsID() +
                ",nodeInf.sServer()=" + nodeInf.getsServer() +
                ",nodeInf.sUsr()=" + nodeInf.getsUsr() +
                ",nodeInf.sPwd()=" + nodeInf.getsPwd() +
                "], [" +
                "p2pParam.cSvrStr=" + p2pParam.getcSvrStr() +
                ",p2pParam.iSessionNmb=" + p2pParam.getiSessionNmb() +
                ",p2pParam.iChannelNmb=" + p2pParam.getiChannelNmb() +
                ",p2pParam.iChannelBufSize=" + p2pParam.getiChannelBufSize() +
                "], [" +
                "rootDir=" + rootDir +
                "]";
    }
    
}
