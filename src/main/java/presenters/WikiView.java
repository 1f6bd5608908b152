package presenters;

/**
 * The screen a WikiPresenter reports to.
 */
public interface WikiView {
    void showWikiText(String html);

    void showReauthDialog();

    void showMessage(String message);

    void showProgress();

    void hideProgress();
}
