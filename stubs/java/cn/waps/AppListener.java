// Stand-in for the ad/points SDK's config callback (see AppConnect).
package cn.waps;

public abstract class AppListener {
	public void onGetConfig(String value) {}
}
