/*
 * Holds one BoxUser fixed at construction and turns its SDK accessors into plain strings and
 * longs, so a missing SDK field shows up as an exception at the getter call instead of a null
 * reaching callers.
 */
package app.res;

import com.box.androidsdk.content.models.BoxUser;

import kotlin.jvm.internal.Intrinsics;

/**
 * Read-only view of a BoxUser. Each getter checks that the SDK value is not null, tagged with
 * the getter's name, before returning it.
 */
public final class BoxUserInfo {

    private final BoxUser boxUser;

    public BoxUserInfo(BoxUser boxUser) {
        // Rejecting a null user here lets every getter dereference boxUser without its own check.
        Intrinsics.checkNotNullParameter(boxUser, "boxUser");
        this.boxUser = boxUser;
    }

    public final String getUserName() {
        String name = boxUser.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return name;
    }

    public final String getUserLogin() {
        String login = boxUser.getLogin();
        Intrinsics.checkNotNullExpressionValue(login, "getLogin(...)");
        return login;
    }

    public final String getUserId() {
        String id = boxUser.getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        return id;
    }

    public final long getMaxUploadSize() {
        Number maxUploadSize = boxUser.getMaxUploadSize();
        Intrinsics.checkNotNullExpressionValue(maxUploadSize, "getMaxUploadSize(...)");
        // longValue drops any fractional part of the SDK Number, so 2.9 would come back as 2; the
        // same holds for the two space getters below.
        return maxUploadSize.longValue();
    }

    public final long getSpaceAmount() {
        Number spaceAmount = boxUser.getSpaceAmount();
        Intrinsics.checkNotNullExpressionValue(spaceAmount, "getSpaceAmount(...)");
        return spaceAmount.longValue();
    }

    public final long getSpaceUsed() {
        Number spaceUsed = boxUser.getSpaceUsed();
        Intrinsics.checkNotNullExpressionValue(spaceUsed, "getSpaceUsed(...)");
        return spaceUsed.longValue();
    }

}
