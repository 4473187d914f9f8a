package app.res;

import com.box.androidsdk.content.models.BoxUser;

/**
 * Read-only view of a BoxUser. Each getter passes the SDK value through ea1.e, tagged with the
 * getter's name, before returning it.
 */
public final class BoxUserInfo {

    private final BoxUser boxUser;

    public BoxUserInfo(BoxUser boxUser) {
        ea1.f(boxUser, "boxUser");
        this.boxUser = boxUser;
    }

    public final String getUserName() {
        String name = boxUser.getName();
        ea1.e(name, "getName(...)");
        return name;
    }

    public final String getUserLogin() {
        String login = boxUser.getLogin();
        ea1.e(login, "getLogin(...)");
        return login;
    }

    public final String getUserId() {
        String id = boxUser.getId();
        ea1.e(id, "getId(...)");
        return id;
    }

    /**
     * The Number getters return longValue(), so any fractional part is dropped.
     */
    public final long getMaxUploadSize2() {
        Number maxUploadSize = boxUser.getMaxUploadSize();
        ea1.e(maxUploadSize, "getMaxUploadSize(...)");
        return maxUploadSize.longValue();
    }

    public final long getSpaceAmount2() {
        Number spaceAmount = boxUser.getSpaceAmount();
        ea1.e(spaceAmount, "getSpaceAmount(...)");
        return spaceAmount.longValue();
    }

    public final long getSpaceUsed2() {
        Number spaceUsed = boxUser.getSpaceUsed();
        ea1.e(spaceUsed, "getSpaceUsed(...)");
        return spaceUsed.longValue();
    }

}
