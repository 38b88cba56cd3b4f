/*
 * Pairs a file name, fixed at construction because it has no setter, with an offset that setOffset
 * can move afterwards.
 */
package ilnk.lib.bean;

public class FileTransferBean {
    private String fileName = "";
    private int offset;

    /**
     * Stores the name as given, so a null argument replaces the "" default and prints as
     * fileName='null'.
     */
    public FileTransferBean(String fileName, int offset) {
        this.fileName = fileName;
        this.offset = offset;
    }

    public String getFileName() {
        return fileName;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "FileTransferBean{" +
                "fileName='" + fileName + '\'' +
                ", offset=" + offset +
                '}';
    }
}
