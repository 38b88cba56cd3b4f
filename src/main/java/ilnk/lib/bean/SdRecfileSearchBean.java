/*
 * Carries an offset and a count for a record-file search, both set by the only constructor.
 */
package ilnk.lib.bean;

public class SdRecfileSearchBean{
	int	offSet=0;
	int nmb=0;
	public SdRecfileSearchBean(int offSet, int nmb) {
		super();
		this.offSet = offSet;
		this.nmb = nmb;
	}
}
