/*
 * Describes one file entry with three ints and a name, each stored as given; time has a setter but
 * no getter and appears only in toString.
 */
package ilnk.lib.bean;

public class FileBean {
    private int type;
    private int size;
    private int time;
    /**
     * Defaults to "" so getFilename returns an empty string rather than null until a name is set.
     */
    private String filename = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public String toString() {
        return "FileBean{" +
                "type=" + type +
                ", size=" + size +
                ", time=" + time +
                ", filename='" + filename + '\'' +
                '}';
    }
}
