/*
 * Operations a live-video screen exposes for one P2P session: placing and rejecting calls, sizing
 * and resetting the video view, audio mute, recording, snapshots and panorama display.
 */
package com.lannomex.p2p;

import com.p2p.core.P2PView;

public interface IPInterface {
	P2PView resetP2PView();

	void setMute(boolean isMute);

	boolean startRecord(String cacheFilePath);

	void stopRecord();

	void readyToStart();

	void initP2PViewSizeOnReady(int iWidth, int iHeight, boolean isPaoramaView);

	void call(int mode, int subType);

	void reject();

	void captureScreen();

	void setSubType(int subType);

	boolean isPanorama(int subType);

	void setAutoSlide(boolean isAuto);

	void setShapeType(int subType, int shapeType);
}
