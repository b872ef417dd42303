/*
 * Ad lifecycle callbacks that both banner adapters implement, each relaying them to its own
 * network listener.
 */
package fortytwo.android.lib;

public interface AdListener
{
    public void onReceiveAd();

    public void onFailedToReceiveAd();

    public void onPresentScreen();

    public void onDismissScreen();

    public void onLeaveApplication();

    public void onClick();
}
