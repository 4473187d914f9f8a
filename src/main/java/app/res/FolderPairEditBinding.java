package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.cylenex.autosync.R;
import com.cylenex.autosync.sync.SyncAccountStore;

/** View binding of layout folder_pair_edit_activity. */
public final class FolderPairEditBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final TextInputEditText name;
    public final TextView userGuideLink;
    public final CheckBox syncEnabled;
    public final TextInputEditText localFolder;
    public final TextView localFolderError;
    public final TextView unwriteableFolderError;
    public final TextInputEditText remoteFolder;
    public final TextInputLayout remoteFolderLayout;
    public final TextView remoteFolderError;
    public final TextView folderPairAlreadyConfiguredError;
    public final Spinner syncMethod;
    public final CheckBox remotePermanentDelete;
    public final CheckBox waitBeforeDelete;
    public final View waitBeforeDeleteSpinnerLayout;
    public final Spinner waitBeforeDeleteSpinner;
    public final TextInputEditText waitBeforeDeleteDays;
    public final View waitBeforeDeleteDaysInputLayout;
    public final TextView waitBeforeDeleteDaysUnitLabel;
    public final CheckBox excludeHiddenFiles;
    public final CheckBox excludeSubfolders;
    public final CheckBox deleteEmptyFolders;
    public final CheckBox instantUpload;
    public final CheckBox useNamePatterns;
    public final TextView configureNamePatterns;
    public final TextView useNamePatternsMessage;
    public final TextInputEditText includeNamePatterns;
    public final View includeNamePatternsInputLayout;
    public final TextInputEditText excludeNamePatterns;
    public final View excludeNamePatternsInputLayout;
    public final View defaultSyncOptionsDivider;
    public final CheckBox useDefaultSyncOptions;
    public final TextView defaultSyncOptionsMessage;
    public final View syncOptionsGroup;
    public final TextView fileSizeLimitsWifiUploadLabel;
    public final View fileSizeLimitsWifiUploadLayout;
    public final Spinner fileSizeLimitsWifiUpload;
    public final TextView fileSizeLimitsWifiDownloadLabel;
    public final View fileSizeLimitsWifiDownloadLayout;
    public final Spinner fileSizeLimitsWifiDownload;
    public final CheckBox fileSizeLimits3gSameAsWifi;
    public final TextView fileSizeLimits3gUploadLabel;
    public final View fileSizeLimits3gUploadLayout;
    public final Spinner fileSizeLimits3gUpload;
    public final TextView fileSizeLimits3gDownloadLabel;
    public final View fileSizeLimits3gDownloadLayout;
    public final Spinner fileSizeLimits3gDownload;
    public final CheckBox autosyncEnabled;
    public final Spinner autosyncNetworkType;
    public final CheckBox autosync3gRoaming;
    public final CheckBox autosyncOnlySelectedWifis;
    public final TextView autosyncSelectedWifis;
    public final CheckBox autosyncCharging;
    public final View autosyncBatteryLevelGroup;
    public final Spinner autosyncBatteryLevel;

    private FolderPairEditBinding(LinearLayout rootView, Toolbar toolbar, TextInputEditText name, TextView userGuideLink, CheckBox syncEnabled, TextInputEditText localFolder, TextView localFolderError, TextView unwriteableFolderError, TextInputEditText remoteFolder, TextInputLayout remoteFolderLayout, TextView remoteFolderError, TextView folderPairAlreadyConfiguredError, Spinner syncMethod, CheckBox remotePermanentDelete, CheckBox waitBeforeDelete, View waitBeforeDeleteSpinnerLayout, Spinner waitBeforeDeleteSpinner, TextInputEditText waitBeforeDeleteDays, View waitBeforeDeleteDaysInputLayout, TextView waitBeforeDeleteDaysUnitLabel, CheckBox excludeHiddenFiles, CheckBox excludeSubfolders, CheckBox deleteEmptyFolders, CheckBox instantUpload, CheckBox useNamePatterns, TextView configureNamePatterns, TextView useNamePatternsMessage, TextInputEditText includeNamePatterns, View includeNamePatternsInputLayout, TextInputEditText excludeNamePatterns, View excludeNamePatternsInputLayout, View defaultSyncOptionsDivider, CheckBox useDefaultSyncOptions, TextView defaultSyncOptionsMessage, View syncOptionsGroup, TextView fileSizeLimitsWifiUploadLabel, View fileSizeLimitsWifiUploadLayout, Spinner fileSizeLimitsWifiUpload, TextView fileSizeLimitsWifiDownloadLabel, View fileSizeLimitsWifiDownloadLayout, Spinner fileSizeLimitsWifiDownload, CheckBox fileSizeLimits3gSameAsWifi, TextView fileSizeLimits3gUploadLabel, View fileSizeLimits3gUploadLayout, Spinner fileSizeLimits3gUpload, TextView fileSizeLimits3gDownloadLabel, View fileSizeLimits3gDownloadLayout, Spinner fileSizeLimits3gDownload, CheckBox autosyncEnabled, Spinner autosyncNetworkType, CheckBox autosync3gRoaming, CheckBox autosyncOnlySelectedWifis, TextView autosyncSelectedWifis, CheckBox autosyncCharging, View autosyncBatteryLevelGroup, Spinner autosyncBatteryLevel) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.name = name;
        this.userGuideLink = userGuideLink;
        this.syncEnabled = syncEnabled;
        this.localFolder = localFolder;
        this.localFolderError = localFolderError;
        this.unwriteableFolderError = unwriteableFolderError;
        this.remoteFolder = remoteFolder;
        this.remoteFolderLayout = remoteFolderLayout;
        this.remoteFolderError = remoteFolderError;
        this.folderPairAlreadyConfiguredError = folderPairAlreadyConfiguredError;
        this.syncMethod = syncMethod;
        this.remotePermanentDelete = remotePermanentDelete;
        this.waitBeforeDelete = waitBeforeDelete;
        this.waitBeforeDeleteSpinnerLayout = waitBeforeDeleteSpinnerLayout;
        this.waitBeforeDeleteSpinner = waitBeforeDeleteSpinner;
        this.waitBeforeDeleteDays = waitBeforeDeleteDays;
        this.waitBeforeDeleteDaysInputLayout = waitBeforeDeleteDaysInputLayout;
        this.waitBeforeDeleteDaysUnitLabel = waitBeforeDeleteDaysUnitLabel;
        this.excludeHiddenFiles = excludeHiddenFiles;
        this.excludeSubfolders = excludeSubfolders;
        this.deleteEmptyFolders = deleteEmptyFolders;
        this.instantUpload = instantUpload;
        this.useNamePatterns = useNamePatterns;
        this.configureNamePatterns = configureNamePatterns;
        this.useNamePatternsMessage = useNamePatternsMessage;
        this.includeNamePatterns = includeNamePatterns;
        this.includeNamePatternsInputLayout = includeNamePatternsInputLayout;
        this.excludeNamePatterns = excludeNamePatterns;
        this.excludeNamePatternsInputLayout = excludeNamePatternsInputLayout;
        this.defaultSyncOptionsDivider = defaultSyncOptionsDivider;
        this.useDefaultSyncOptions = useDefaultSyncOptions;
        this.defaultSyncOptionsMessage = defaultSyncOptionsMessage;
        this.syncOptionsGroup = syncOptionsGroup;
        this.fileSizeLimitsWifiUploadLabel = fileSizeLimitsWifiUploadLabel;
        this.fileSizeLimitsWifiUploadLayout = fileSizeLimitsWifiUploadLayout;
        this.fileSizeLimitsWifiUpload = fileSizeLimitsWifiUpload;
        this.fileSizeLimitsWifiDownloadLabel = fileSizeLimitsWifiDownloadLabel;
        this.fileSizeLimitsWifiDownloadLayout = fileSizeLimitsWifiDownloadLayout;
        this.fileSizeLimitsWifiDownload = fileSizeLimitsWifiDownload;
        this.fileSizeLimits3gSameAsWifi = fileSizeLimits3gSameAsWifi;
        this.fileSizeLimits3gUploadLabel = fileSizeLimits3gUploadLabel;
        this.fileSizeLimits3gUploadLayout = fileSizeLimits3gUploadLayout;
        this.fileSizeLimits3gUpload = fileSizeLimits3gUpload;
        this.fileSizeLimits3gDownloadLabel = fileSizeLimits3gDownloadLabel;
        this.fileSizeLimits3gDownloadLayout = fileSizeLimits3gDownloadLayout;
        this.fileSizeLimits3gDownload = fileSizeLimits3gDownload;
        this.autosyncEnabled = autosyncEnabled;
        this.autosyncNetworkType = autosyncNetworkType;
        this.autosync3gRoaming = autosync3gRoaming;
        this.autosyncOnlySelectedWifis = autosyncOnlySelectedWifis;
        this.autosyncSelectedWifis = autosyncSelectedWifis;
        this.autosyncCharging = autosyncCharging;
        this.autosyncBatteryLevelGroup = autosyncBatteryLevelGroup;
        this.autosyncBatteryLevel = autosyncBatteryLevel;
    }

    /** Binding variable: the pair whose values the form shows (the activity reads them back). */
    public void setFolderPair(SyncAccountStore folderPair) {
        name.setText(folderPair.getName());
        syncEnabled.setChecked(folderPair.isSyncEnabled());
        localFolder.setText(folderPair.getLocalFolder());
        remoteFolder.setText(folderPair.getRemoteFolderDisplayName());
        remotePermanentDelete.setChecked(folderPair.isRemotePermanentDelete());
        excludeHiddenFiles.setChecked(folderPair.isExcludeHiddenFiles());
        excludeSubfolders.setChecked(folderPair.isExcludeSubfolders());
        deleteEmptyFolders.setChecked(folderPair.isDeleteEmptyFolders());
        instantUpload.setChecked(folderPair.isInstantUpload());
        includeNamePatterns.setText(folderPair.getIncludePatterns());
        excludeNamePatterns.setText(folderPair.getExcludePatterns());
    }

    /** Binding variable: text color of the two folder fields. */
    public void setTextColor(int textColor) {
        localFolder.setTextColor(textColor);
        remoteFolder.setTextColor(textColor);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FolderPairEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FolderPairEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.folder_pair_edit_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FolderPairEditBinding bind(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        TextInputEditText name = rootView.findViewById(R.id.name);
        TextView userGuideLink = rootView.findViewById(R.id.userGuideLink);
        CheckBox syncEnabled = rootView.findViewById(R.id.syncEnabled);
        TextInputEditText localFolder = rootView.findViewById(R.id.localFolder);
        TextView localFolderError = rootView.findViewById(R.id.localFolderError);
        TextView unwriteableFolderError = rootView.findViewById(R.id.unwriteableFolderError);
        TextInputEditText remoteFolder = rootView.findViewById(R.id.remoteFolder);
        TextInputLayout remoteFolderLayout = rootView.findViewById(R.id.remoteFolderLayout);
        TextView remoteFolderError = rootView.findViewById(R.id.remoteFolderError);
        TextView folderPairAlreadyConfiguredError = rootView.findViewById(R.id.folderPairAlreadyConfiguredError);
        Spinner syncMethod = rootView.findViewById(R.id.syncMethod);
        CheckBox remotePermanentDelete = rootView.findViewById(R.id.remotePermanentDelete);
        CheckBox waitBeforeDelete = rootView.findViewById(R.id.waitBeforeDelete);
        View waitBeforeDeleteSpinnerLayout = rootView.findViewById(R.id.waitBeforeDeleteSpinnerLayout);
        Spinner waitBeforeDeleteSpinner = rootView.findViewById(R.id.waitBeforeDeleteSpinner);
        TextInputEditText waitBeforeDeleteDays = rootView.findViewById(R.id.waitBeforeDeleteDays);
        View waitBeforeDeleteDaysInputLayout = rootView.findViewById(R.id.waitBeforeDeleteDaysInputLayout);
        TextView waitBeforeDeleteDaysUnitLabel = rootView.findViewById(R.id.waitBeforeDeleteDaysUnitLabel);
        CheckBox excludeHiddenFiles = rootView.findViewById(R.id.excludeHiddenFiles);
        CheckBox excludeSubfolders = rootView.findViewById(R.id.excludeSubfolders);
        CheckBox deleteEmptyFolders = rootView.findViewById(R.id.deleteEmptyFolders);
        CheckBox instantUpload = rootView.findViewById(R.id.instantUpload);
        CheckBox useNamePatterns = rootView.findViewById(R.id.useNamePatterns);
        TextView configureNamePatterns = rootView.findViewById(R.id.configureNamePatterns);
        TextView useNamePatternsMessage = rootView.findViewById(R.id.useNamePatternsMessage);
        TextInputEditText includeNamePatterns = rootView.findViewById(R.id.includeNamePatterns);
        View includeNamePatternsInputLayout = rootView.findViewById(R.id.includeNamePatternsInputLayout);
        TextInputEditText excludeNamePatterns = rootView.findViewById(R.id.excludeNamePatterns);
        View excludeNamePatternsInputLayout = rootView.findViewById(R.id.excludeNamePatternsInputLayout);
        View defaultSyncOptionsDivider = rootView.findViewById(R.id.defaultSyncOptionsDivider);
        CheckBox useDefaultSyncOptions = rootView.findViewById(R.id.useDefaultSyncOptions);
        TextView defaultSyncOptionsMessage = rootView.findViewById(R.id.defaultSyncOptionsMessage);
        View syncOptionsGroup = rootView.findViewById(R.id.syncOptionsGroup);
        TextView fileSizeLimitsWifiUploadLabel = rootView.findViewById(R.id.fileSizeLimitsWifiUploadLabel);
        View fileSizeLimitsWifiUploadLayout = rootView.findViewById(R.id.fileSizeLimitsWifiUploadLayout);
        Spinner fileSizeLimitsWifiUpload = rootView.findViewById(R.id.fileSizeLimitsWifiUpload);
        TextView fileSizeLimitsWifiDownloadLabel = rootView.findViewById(R.id.fileSizeLimitsWifiDownloadLabel);
        View fileSizeLimitsWifiDownloadLayout = rootView.findViewById(R.id.fileSizeLimitsWifiDownloadLayout);
        Spinner fileSizeLimitsWifiDownload = rootView.findViewById(R.id.fileSizeLimitsWifiDownload);
        CheckBox fileSizeLimits3gSameAsWifi = rootView.findViewById(R.id.fileSizeLimits3gSameAsWifi);
        TextView fileSizeLimits3gUploadLabel = rootView.findViewById(R.id.fileSizeLimits3gUploadLabel);
        View fileSizeLimits3gUploadLayout = rootView.findViewById(R.id.fileSizeLimits3gUploadLayout);
        Spinner fileSizeLimits3gUpload = rootView.findViewById(R.id.fileSizeLimits3gUpload);
        TextView fileSizeLimits3gDownloadLabel = rootView.findViewById(R.id.fileSizeLimits3gDownloadLabel);
        View fileSizeLimits3gDownloadLayout = rootView.findViewById(R.id.fileSizeLimits3gDownloadLayout);
        Spinner fileSizeLimits3gDownload = rootView.findViewById(R.id.fileSizeLimits3gDownload);
        CheckBox autosyncEnabled = rootView.findViewById(R.id.autosyncEnabled);
        Spinner autosyncNetworkType = rootView.findViewById(R.id.autosyncNetworkType);
        CheckBox autosync3gRoaming = rootView.findViewById(R.id.autosync3gRoaming);
        CheckBox autosyncOnlySelectedWifis = rootView.findViewById(R.id.autosyncOnlySelectedWifis);
        TextView autosyncSelectedWifis = rootView.findViewById(R.id.autosyncSelectedWifis);
        CheckBox autosyncCharging = rootView.findViewById(R.id.autosyncCharging);
        View autosyncBatteryLevelGroup = rootView.findViewById(R.id.autosyncBatteryLevelGroup);
        Spinner autosyncBatteryLevel = rootView.findViewById(R.id.autosyncBatteryLevel);
        return new FolderPairEditBinding((LinearLayout) rootView, toolbar, name, userGuideLink, syncEnabled, localFolder, localFolderError, unwriteableFolderError, remoteFolder, remoteFolderLayout, remoteFolderError, folderPairAlreadyConfiguredError, syncMethod, remotePermanentDelete, waitBeforeDelete, waitBeforeDeleteSpinnerLayout, waitBeforeDeleteSpinner, waitBeforeDeleteDays, waitBeforeDeleteDaysInputLayout, waitBeforeDeleteDaysUnitLabel, excludeHiddenFiles, excludeSubfolders, deleteEmptyFolders, instantUpload, useNamePatterns, configureNamePatterns, useNamePatternsMessage, includeNamePatterns, includeNamePatternsInputLayout, excludeNamePatterns, excludeNamePatternsInputLayout, defaultSyncOptionsDivider, useDefaultSyncOptions, defaultSyncOptionsMessage, syncOptionsGroup, fileSizeLimitsWifiUploadLabel, fileSizeLimitsWifiUploadLayout, fileSizeLimitsWifiUpload, fileSizeLimitsWifiDownloadLabel, fileSizeLimitsWifiDownloadLayout, fileSizeLimitsWifiDownload, fileSizeLimits3gSameAsWifi, fileSizeLimits3gUploadLabel, fileSizeLimits3gUploadLayout, fileSizeLimits3gUpload, fileSizeLimits3gDownloadLabel, fileSizeLimits3gDownloadLayout, fileSizeLimits3gDownload, autosyncEnabled, autosyncNetworkType, autosync3gRoaming, autosyncOnlySelectedWifis, autosyncSelectedWifis, autosyncCharging, autosyncBatteryLevelGroup, autosyncBatteryLevel);
    }
}
