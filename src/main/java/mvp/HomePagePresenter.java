package mvp;

import base.BaseView;

public interface HomePagePresenter extends BaseView {
    void loadData();

    /**
     * flag 1 re-sends the token after 50 counted openings, flag 0 reports a refused notification
     * permission.
     */
    void updateFcmToken(String token, int flag);
}
