/*
 * Edits one folder pair: its local folder, its remote folder on a cloud account, the sync method,
 * the deletion and name-pattern options, and the optional per-pair autosync conditions. onCreate
 * loads a SyncAccountStore into a FolderPairViewModel and records its serialized form as the
 * initial state, then fills the widgets from it. saveFormToViewModel copies widget state back into
 * that same object before it is compared, saved to the instance bundle or returned. The local,
 * remote and Wi-Fi pickers run through result launchers registered in onCreate, and their
 * callbacks update both the model and the widgets. The sync method spinner's positions only make
 * sense together with the model's local-folder-writable flag, which picks the entry array bound to
 * the spinner.
 */
package com.cylenex.autosync.folderpair;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.phrase.Phrase;
import com.cylenex.autosync.app.AppNavigator;
import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.autosync.app.WifiSelectorActivity;
import com.cylenex.autosync.dirchooser.LocalDirChooser;
import com.cylenex.autosync.dirchooser.RemoteDirChooser;
import com.cylenex.autosync.settings.SettingsActivity;
import com.cylenex.autosync.settings.SettingsSupportFragment;
import com.cylenex.autosync.sync.SyncAccountStore;
import com.cylenex.autosync.sync.SyncMethod;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import app.res.AppLog;
import app.res.AppServices;
import app.res.BaseViewModel;
import app.res.ClickableTextHelper;
import app.res.CloudAccount;
import app.res.DefaultValues;
import app.res.FileNameUtils;
import app.res.FolderPairEditBinding;
import app.res.PathResolver;
import app.res.RootPathChecker;
import app.res.StorageFile;
import app.res.TextFieldStyles;
import com.cylenex.autosync.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Finishes with RESULT_CANCELED from doCancel, with result 101 and the serialized pair under
 * "folderPair" from saveFolderPair, or with result 102 and no data from removeFolderPair.
 */
public final class FolderPairEditActivity extends BaseActivity {
    /**
     * Generated binding for the layout; it is also given the folder pair and text colour as
     * variables in onCreate.
     */
    private FolderPairEditBinding binding;
    /**
     * Holds the edited pair and the flags that must outlive a configuration change; onCreate
     * replaces its folder pair on every creation.
     */
    private FolderPairViewModel viewModel;

    /**
     * All three launchers are registered during onCreate, because the Activity Result API requires
     * registration before the activity is started.
     */
    private ActivityResultLauncher<Intent> selectLocalFolderLauncher;
    private ActivityResultLauncher<Intent> selectRemoteFolderLauncher;
    private ActivityResultLauncher<Intent> wifiSelectorLauncher;

    public static final Companion companion = new Companion();

    /**
     * The unused View parameter matches the signature of a click handler. Nothing is saved here,
     * unlike the back path, which first checks for unsaved edits.
     */
    public final void doCancel(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Builds the form in a fixed order: the pair is chosen and snapshotted, then the sync-method
     * widgets are set up, then listeners and adapters are installed, then values are pushed in.
     * Each listener must exist before the setChecked or setSelection calls it should react to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = FolderPairEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        setTitle(R.string.editFolderPairTitle);

        // Back presses go to onBackRequested, which can show the discard dialog instead of
        // closing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackRequested();
            }
        });

        // The view model is scoped to this activity, but its folder pair is overwritten below on
        // each onCreate. Only its name-patterns flag carries over untouched across a recreation.
        viewModel = new ViewModelProvider(this).get(FolderPairViewModel.class);

        // Characters listed in filterFolderName are removed from the name as they are typed or
        // pasted.
        InputFilter folderNameFilter = FolderPairEditActivity::filterFolderName;
        binding.name.setFilters(new InputFilter[]{folderNameFilter});

        // The link is the help URL with a "#folder-pair" fragment; LinkMovementMethod below makes
        // the anchor respond to taps.
        String helpMessage = String.format("<a href=\"%s\">%s</a>", AppNavigator.INSTANCE.getHelpUrl() + "#folder-pair", getString(R.string.userGuide));
        binding.userGuideLink.setText(HtmlCompat.fromHtml(helpMessage, 0));
        binding.userGuideLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Spinner position i stands for i + 1 days (see saveFormToViewModel). Positions above 6
        // switch the form to free entry of the day count.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.waitBeforeDeleteDays, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.waitBeforeDeleteSpinner.setAdapter(adapter);

        // Saved state (written in onSaveInstanceState) takes precedence. A fresh launch reads the same
        // "folderPair" key from the intent extras.
        boolean restoring = savedInstanceState != null;
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        // The same string means two things. When restoring, it is a full serialized pair written
        // by onSaveInstanceState. On a fresh launch, it is a key for findByKey.
        String prefKey = savedInstanceState != null ? savedInstanceState.getString("folderPair") : null;

        // A missing key or a failed lookup yields null, which leads to the new-pair branch.
        SyncAccountStore folderPair = restoring ? SyncAccountStore.Companion.deserialize(prefKey) : SyncAccountStore.Companion.findByKey(prefKey);
        // A new pair starts with sync on and its remote folder assumed to exist. Marking it not
        // existing hides the remove menu item.
        if (folderPair == null) {
            viewModel.setFolderPair(new SyncAccountStore(CloudAccount.Companion.createEmpty()));
            viewModel.getFolderPair().setSyncEnabled(true);
            viewModel.setExistingFolderPair(false);
            viewModel.setRemoteFolderExists(true);
        } else {
            viewModel.setFolderPair(folderPair);
            // A fresh launch that found the pair marks it as existing. After restore the saved
            // flag is used, and it reads false if absent.
            viewModel.setExistingFolderPair(!restoring || savedInstanceState.getBoolean("existingFolderPair"));
            // Intent extras may not carry this key, so the default is true.
            viewModel.setRemoteFolderExists(savedInstanceState.getBoolean("remoteFolderExists", true));
        }

        // onBackRequested compares against this snapshot to decide whether to ask before
        // discarding.
        viewModel.setInitialState(viewModel.getFolderPair().serialize());
        binding.setFolderPair(viewModel.getFolderPair());

        int textColor = TextFieldStyles.Companion.getTextColor(this);
        binding.setTextColor(textColor);

        // Only an existing pair's account supplies the hint name, icon and delete label. A new
        // pair keeps the generic hint and default icon until a remote folder is chosen.
        String accountName = null;
        int remoteIconResId = DefaultValues.DEFAULT_REMOTE_ICON_ID;
        if (viewModel.isExistingFolderPair()) {
            CloudAccount account = viewModel.getFolderPair().getAccount();
            if (account != null) {
                accountName = account.getDisplayName();
                remoteIconResId = account.getIconResId();
                // Only these two storage types get their own wording for the permanent-delete
                // checkbox; others keep the layout's text.
                if (TextUtils.equals(account.getStorageType(), "GoogleDrive")) {
                    binding.remotePermanentDelete.setText(R.string.remotePermanentDeleteGoogleDrive);
                } else if (TextUtils.equals(account.getStorageType(), "OneDrive")) {
                    binding.remotePermanentDelete.setText(R.string.remotePermanentDeleteOneDrive);
                }
            }
        }

        if (accountName != null) {
            CharSequence hint = Phrase.from(this, R.string.remoteFolderHintWithCloud).put("cloud_name", accountName).format();
            binding.remoteFolderLayout.setHint(hint);
        } else {
            binding.remoteFolderLayout.setHint(R.string.remoteFolderHint);
        }
        TextFieldStyles.applyStyle(binding.remoteFolder, remoteIconResId, textColor);

        // Visibility is applied first with the stored method. setupSyncMethodOptions then works
        // out local writability, binds the matching method list and selects the stored method in
        // it.
        applySyncMethodVisibility(viewModel.getFolderPair().getSyncMethod());
        setupSyncMethodOptions(viewModel.getFolderPair().getSyncMethod());

        selectLocalFolderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onLocalDirResult);

        binding.localFolder.setOnClickListener(v -> launchLocalDirChooser());

        selectRemoteFolderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onRemoteDirResult);

        binding.remoteFolder.setOnClickListener(v -> launchRemoteDirChooser());

        // The position is decoded with the current writability flag, because the writable and
        // read-only method arrays order their entries differently.
        binding.syncMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SyncMethod method = SyncMethod.Companion.fromSpinnerIndex(position, viewModel.isLocalFolderWritable());
                applySyncMethodVisibility(method);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Checking the box shows the day spinner at position 0, which is 1 day. Unchecking hides
        // the spinner, the free-entry field and its unit label.
        binding.waitBeforeDelete.setOnCheckedChangeListener((buttonView, isChecked) -> {
            binding.waitBeforeDeleteSpinnerLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                binding.waitBeforeDeleteSpinner.setSelection(0);
            } else {
                binding.waitBeforeDeleteDaysInputLayout.setVisibility(View.GONE);
                binding.waitBeforeDeleteDaysUnitLabel.setVisibility(View.GONE);
            }
        });

        binding.waitBeforeDeleteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The free-entry field stays in place of the spinner until the wait checkbox is
                // unchecked and checked again, which brings the spinner back at 1 day.
                if (position > 6) {
                    // Past the listed choices: switch to free input of days, pre-set to 8
                    binding.waitBeforeDeleteSpinnerLayout.setVisibility(View.GONE);
                    binding.waitBeforeDeleteDaysInputLayout.setVisibility(View.VISIBLE);
                    binding.waitBeforeDeleteDaysUnitLabel.setVisibility(View.VISIBLE);
                    binding.waitBeforeDeleteDays.setText("8");
                    binding.waitBeforeDeleteDays.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        binding.excludeSubfolders.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The two options are mutually exclusive
            if (isChecked) {
                binding.deleteEmptyFolders.setChecked(false);
            }
        });

        // Mirrors the listener above. Unchecking the other box sends it isChecked false, so the
        // two listeners do not bounce.
        binding.deleteEmptyFolders.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                binding.excludeSubfolders.setChecked(false);
            }
        });

        // Patterns count as in use if either list is non-empty, so an existing pair with only
        // exclusions still shows the toggle on.
        boolean isNamePatterns = !TextUtils.isEmpty(viewModel.getFolderPair().getIncludePatterns())
                || !TextUtils.isEmpty(viewModel.getFolderPair().getExcludePatterns());
        binding.useNamePatterns.setChecked(isNamePatterns);
        binding.configureNamePatterns.setVisibility(isNamePatterns ? View.VISIBLE : View.GONE);
        // Checking only reveals the configure button; the pattern fields stay hidden until it is
        // tapped. Unchecking also hides the fields.
        binding.useNamePatterns.setOnCheckedChangeListener((buttonView, isChecked) -> {
            binding.configureNamePatterns.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                binding.configureNamePatterns.setText(R.string.configureNamePatterns);
            } else {
                setNamePatternsVisible(false);
            }
        });

        // The include field's visibility stands for the whole group, since setNamePatternsVisible
        // always changes all of them together.
        binding.configureNamePatterns.setOnClickListener(v -> {
            boolean visible =  binding.includeNamePatternsInputLayout.getVisibility() == View.VISIBLE;
            setNamePatternsVisible(!visible);
        });

        // While a finger is down on a pattern field, the enclosing scrolling parent may not take
        // the gesture, so the multi-line field scrolls its own text. Returning false lets the
        // field still handle the touch.
        View.OnTouchListener disableParentScrollTouchListener = (v, event) -> {
            // Disable the parent scroll view
            v.getParent().requestDisallowInterceptTouchEvent((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP);
            return false;
        };
        binding.includeNamePatterns.setOnTouchListener(disableParentScrollTouchListener);
        binding.excludeNamePatterns.setOnTouchListener(disableParentScrollTouchListener);

        // Restores whether the pattern fields were open. The flag survives configuration changes
        // through the view model but is not written to the saved bundle.
        setNamePatternsVisible(viewModel.isNamePatternsVisible());

        // Adapters must be bound before populateFromViewModel selects spinner positions, and the
        // default-options listener must exist before the setChecked call below.
        setupSpinnersAndListeners();

        if (!getProviderRegistry().supportsDefaultSyncOptions()) {
            binding.defaultSyncOptionsDivider.setVisibility(View.GONE);
            binding.useDefaultSyncOptions.setVisibility(View.GONE);
            binding.defaultSyncOptionsMessage.setVisibility(View.GONE);
            // Custom options are forced on before the checkbox reads them, so the hidden checkbox
            // cannot select default options that the registry does not support.
            viewModel.getFolderPair().setCustomSyncOptions(true);
        }
        // Default options are checked only when the pair has no custom options. The listener
        // installed just above shows or hides the options group when this changes the box.
        binding.useDefaultSyncOptions.setChecked(!viewModel.getFolderPair().hasCustomSyncOptions());

        // Pushes the stored limits, network rules, Wi-Fi list and battery settings into the
        // widgets.
        populateFromViewModel();

        // The network rows depend on the autosync box that was just populated. They matter only
        // when the options group is shown.
        if (viewModel.getFolderPair().hasCustomSyncOptions()) {
            updateNetworkOptionsVisibility();
        }
    }

    /**
     * Installs the custom sync option adapters and listeners. File-size spinners start on their
     * last entry and the battery spinner in the middle, until populateFromViewModel overrides
     * them.
     */
    private void setupSpinnersAndListeners() {
        setupFileSizeAdapter(binding.fileSizeLimitsWifiUpload);
        setupFileSizeAdapter(binding.fileSizeLimitsWifiDownload);
        setupFileSizeAdapter(binding.fileSizeLimits3gUpload);
        setupFileSizeAdapter(binding.fileSizeLimits3gDownload);
        setupBatteryLevelAdapter();

        // Position 0 and any position above 0 are stored as network types 0 and 1 by
        // saveFormToViewModel; position 1 also reveals the roaming option.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.networkTypeEntries, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.autosyncNetworkType.setAdapter(adapter);

        // Tapping the linked part of the message opens the global settings screen.
        ClickableTextHelper.INSTANCE.setClickableText(binding.defaultSyncOptionsMessage, getString(R.string.defaultSyncOptionsMessage), () -> startActivity(new Intent(this, SettingsActivity.class)));

        binding.useDefaultSyncOptions.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The message follows the checkbox's visibility, which is hidden when default sync
                // options are unsupported (see onCreate).
                binding.defaultSyncOptionsMessage.setVisibility(buttonView.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
                binding.syncOptionsGroup.setVisibility(View.GONE);
            } else {
                binding.defaultSyncOptionsMessage.setVisibility(View.GONE);
                binding.syncOptionsGroup.setVisibility(View.VISIBLE);
                viewModel.getFolderPair().setCustomSyncOptions(true);
                populateFromViewModel();
                updateNetworkOptionsVisibility();
            }
        });

        // The mobile limit rows are hidden when they match Wi-Fi, so the visibility pass is rerun
        // with the method currently selected.
        binding.fileSizeLimits3gSameAsWifi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int index = binding.syncMethod.getSelectedItemPosition();
            SyncMethod method = SyncMethod.Companion.fromSpinnerIndex(index, viewModel.isLocalFolderWritable());
            applySyncMethodVisibility(method);
        });

        binding.autosyncNetworkType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View autosync3gRoamingView = binding.autosync3gRoaming;
                // Roaming applies only when mobile data is allowed, which is network type position
                // 1.
                boolean isMobileDataAllowed = position == 1;
                autosync3gRoamingView.setVisibility(isMobileDataAllowed ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Checked-change fires for both user and programmatic changes, so it handles the list's
        // visibility. The click listener below fires only on a user tap and opens the picker then.
        binding.autosyncOnlySelectedWifis.setOnCheckedChangeListener((buttonView, isChecked) -> binding.autosyncSelectedWifis.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        binding.autosyncOnlySelectedWifis.setOnClickListener(v -> {
            if (binding.autosyncOnlySelectedWifis.isChecked()) {
                launchWifiSelector();
            }
        });

        // Battery level does not apply while charging is required, so its group is hidden when
        // that box is checked.
        binding.autosyncCharging.setOnCheckedChangeListener((buttonView, isChecked) -> {
            binding.autosyncBatteryLevelGroup.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });

        // Every autosync row hangs off this box, so the whole visibility pass is rerun.
        binding.autosyncEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> updateNetworkOptionsVisibility());

        wifiSelectorLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onWifiSelectorResult);
    }

    /**
     * Sends the current local folder, whether it exists, and the remote folder's last path segment
     * as a suggested new folder name. A remote path of "/Photos/Camera" suggests "Camera"; a name
     * that comes out empty is not sent.
     */
    private void launchLocalDirChooser() {
        String targetDir = viewModel.getFolderPair().getLocalFolder();
        if (TextUtils.isEmpty(targetDir)) {
            targetDir = "";
        }

        Intent intent = new Intent(this, LocalDirChooser.class);
        intent.putExtra("currentDir", targetDir);
        // An empty path counts as existing, so the chooser receives false only for a set path that
        // is missing on disk.
        intent.putExtra("currentDirExist", TextUtils.isEmpty(targetDir) || new StorageFile(targetDir).exists());

        String remoteFolder = viewModel.getFolderPair().getRemoteFolder();
        if (!TextUtils.isEmpty(remoteFolder)) {
            remoteFolder = PathResolver.Companion.normalize(remoteFolder);
            String targetName = new File(remoteFolder).getName();
            if (targetName.length() != 0) {
                intent.putExtra("defaultNewFolderName", targetName);
            }
        }
        selectLocalFolderLauncher.launch(intent);
    }

    /**
     * The account and folder are passed only when a remote folder is already set. The local
     * folder's last segment becomes the suggested new remote folder name.
     */
    private void launchRemoteDirChooser() {
        Intent intent = new Intent(this, RemoteDirChooser.class);
        if (viewModel.getFolderPair().getRemoteFolder().length() != 0) {
            intent.putExtra("currentAccountId", viewModel.getFolderPair().getRemoteAccountId());
            intent.putExtra("currentDir", viewModel.getFolderPair().getRemoteFolder());
        }
        intent.putExtra("currentDirExist", viewModel.isRemoteFolderExists());

        String targetDir = viewModel.getFolderPair().getLocalFolder();
        if (!TextUtils.isEmpty(targetDir)) {
            String targetName = new File(targetDir).getName();
            if (targetName.length() != 0) {
                intent.putExtra("defaultNewFolderName", targetName);
            }
        }

        selectRemoteFolderLauncher.launch(intent);
    }

    /**
     * Ignores cancels and empty results. A null selectedDir becomes "" and clears the local
     * folder. Old local metadata is dropped because it belonged to the previous folder.
     */
    private void onLocalDirResult(final ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if (result.getData() == null) {
            return;
        }
        String selectedDir = result.getData().getStringExtra("selectedDir");
        String targetDir = selectedDir == null ? "" : selectedDir;

        viewModel.getFolderPair().setLocalFolder(targetDir);
        viewModel.getFolderPair().setLocalFolderMetadata(null);
        // The name-start index lets the field highlight the last path segment within the displayed
        // path.
        int highlightStart = FileNameUtils.getNameStart(targetDir);
        TextFieldStyles.setHighlightedText(binding.localFolder, FileNameUtils.getDisplayName(targetDir), highlightStart);
        binding.localFolder.setError(null);
        binding.localFolderError.setVisibility(View.GONE);

        // The current method must be decoded with the old writability flag, matching the adapter
        // still bound. setupSyncMethodOptions then recomputes the flag for the new folder and
        // reselects the same method in the new list.
        int index = binding.syncMethod.getSelectedItemPosition();
        SyncMethod method = SyncMethod.Companion.fromSpinnerIndex(index, viewModel.isLocalFolderWritable());
        setupSyncMethodOptions(method);

        // Re-checked here so a clash shows as soon as a folder is picked, not only on save.
        binding.folderPairAlreadyConfiguredError.setVisibility(isFolderPairDuplicate() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the chosen folder and its account id and drops the old remote metadata. The
     * account-dependent widgets are then refreshed for what may be a different cloud.
     */
    private void onRemoteDirResult(final ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if (result.getData() == null) {
            return;
        }
        String targetDir = result.getData().getStringExtra("selectedDir");
        if (targetDir == null) {
            targetDir = "";
        }

        viewModel.getFolderPair().setRemoteFolder(targetDir);
        viewModel.getFolderPair().setRemoteFolderMetadata(null);
        viewModel.getFolderPair().setRemoteAccountId(result.getData().getStringExtra("currentAccountId"));
        binding.remoteFolder.setText(viewModel.getFolderPair().getRemoteFolderDisplayName());

        CloudAccount account = viewModel.getFolderPair().getAccount();

        boolean hasPermanentDeletePermission = (account != null && account.supportsPermanentDelete());
        // Always unchecked on a new remote pick, so a permanent-delete choice made for one account
        // never carries over to another.
        binding.remotePermanentDelete.setChecked(false);
        if (hasPermanentDeletePermission) {
            if (Objects.equals(account != null ? account.getStorageType() : null, "GoogleDrive")) {
                binding.remotePermanentDelete.setText(R.string.remotePermanentDeleteGoogleDrive);
            } else if (Objects.equals(account != null ? account.getStorageType() : null, "OneDrive")) {
                binding.remotePermanentDelete.setText(R.string.remotePermanentDeleteOneDrive);
            }
        }

        // This uses the method stored in the model, the same three methods that
        // applySyncMethodVisibility allows.
        SyncMethod currentMethod = viewModel.getFolderPair().getSyncMethod();
        boolean showPermanentDeleteOption = hasPermanentDeletePermission
                && (currentMethod == SyncMethod.TWO_WAY
                || currentMethod == SyncMethod.UPLOAD_MIRROR
                || currentMethod == SyncMethod.DOWNLOAD_THEN_DELETE);
        binding.remotePermanentDelete.setVisibility(showPermanentDeleteOption ? View.VISIBLE : View.GONE);

        // With no resolved account, the previous hint and icon are left as they were.
        if (account != null) {
            binding.remoteFolderLayout.setHint(Phrase.from(this, R.string.remoteFolderHintWithCloud).put("cloud_name", account.getDisplayName()).format());
            TextFieldStyles.applyStyle(binding.remoteFolder, account.getIconResId(), 0);
        }
        binding.remoteFolder.setError(null);
        binding.remoteFolderError.setVisibility(View.GONE);

        binding.folderPairAlreadyConfiguredError.setVisibility(isFolderPairDuplicate() ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the form into the model first, so widget edits count as changes. If the serialized
     * pair differs from the snapshot, the dialog is shown and the press is consumed by returning
     * true; otherwise default back handling runs.
     */
    @Override
    protected boolean onBackRequested() {
        saveFormToViewModel();
        if (!TextUtils.equals(viewModel.getInitialState(), viewModel.getFolderPair().serialize())) {
            DiscardChangesDialog dialog = new DiscardChangesDialog();
            dialog.show(getSupportFragmentManager(), null);
            return true;
        }

        return super.onBackRequested();
    }

    /**
     * A pair being created cannot be removed, so its remove action is dropped from the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.folder_pair_edit, menu);
        if (!viewModel.isExistingFolderPair()) {
            menu.removeItem(R.id.actionRemove);
        }
        return true;
    }

    /**
     * Save and remove reuse the public click handlers, passing no view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.actionSettings) {
            SettingsSupportFragment.Companion.start(this);
            return true;
        }
        if (itemId == R.id.actionSave) {
            saveFolderPair(null);
            return true;
        }
        if (itemId == R.id.actionRemove) {
            removeFolderPair(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the pair under the same "folderPair" key the intent uses; onCreate deserializes it
     * because the bundle is non-null. The form is copied in first so unsaved widget edits survive.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveFormToViewModel();
        outState.putString("folderPair", viewModel.getFolderPair().serialize());
        outState.putBoolean("remoteFolderExists", viewModel.isRemoteFolderExists());
        outState.putBoolean("existingFolderPair", viewModel.isExistingFolderPair());
    }

    /**
     * Only reports 102 and closes; nothing is deleted in this class.
     */
    public final void removeFolderPair(View view) {
        setResult(102);
        finish();
    }

    /**
     * Checks run in order: both required folders (errors on both are shown at once), then
     * duplicates, then whether the account type is unlocked when sync is on. Any failure returns
     * without finishing the activity.
     */
    public final void saveFolderPair(View view) {
        boolean hasError = false;
        if (TextUtils.isEmpty(viewModel.getFolderPair().getLocalFolder())) {
            binding.localFolder.setError(getString(R.string.requiredField));
            hasError = true;
        }
        if (TextUtils.isEmpty(viewModel.getFolderPair().getRemoteFolder())) {
            binding.remoteFolder.setError(getString(R.string.requiredField));
            hasError = true;
        }
        if (hasError) {
            return;
        }

        if (isFolderPairDuplicate()) {
            binding.folderPairAlreadyConfiguredError.setVisibility(View.VISIBLE);
            return;
        }
        binding.folderPairAlreadyConfiguredError.setVisibility(View.GONE);

        if (binding.syncEnabled.isChecked()) {
            CloudAccount account = viewModel.getFolderPair().getAccount();
            if (account != null) {
                String accountType = account.getStorageType();
                // SFTP shares FTP's unlock state, so it is checked under "FTP".
                if (TextUtils.equals(accountType, "SFTP")) {
                    accountType = "FTP";
                }
                if (!getProviderRegistry().isAccountTypeUnlocked(accountType)) {
                    // Sync is switched off in the form, so pressing save again passes this check
                    // and stores the pair with sync disabled.
                    binding.syncEnabled.setChecked(false);
                    // These renamings only change the label shown in the upgrade message; the
                    // unlock check above already used the stored type.
                    if (TextUtils.equals(accountType, "Nextcloud")) {
                        accountType = "ownCloud/Nextcloud";
                    } else if (TextUtils.equals(accountType, "FTP")) {
                        accountType = "FTP/SFTP";
                    }
                    new MaterialAlertDialogBuilder(this)
                            .setMessage(getProviderRegistry().getUpgradeMessage(accountType))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.upgrade, (dialog, which) -> AppServices.Companion.getPurchaseManager().startUpgrade(this))
                            .show();
                    return;
                }
            }
        }

        // Widget state is copied into the model only after validation, then the whole pair is
        // serialized as the result.
        saveFormToViewModel();
        Intent intent = new Intent();
        intent.putExtra("folderPair", viewModel.getFolderPair().serialize());
        setResult(101, intent);
        finish();
    }

    /**
     * Copies every editable widget into the model's folder pair. Fields that a hidden or unchecked
     * section does not own are either reset or left with their previous values, as noted below.
     */
    private void saveFormToViewModel() {
        String name = String.valueOf(binding.name.getText()).trim();
        // A blank or whitespace-only name is stored as null, not as an empty string.
        viewModel.getFolderPair().setName(name.isEmpty() ? null : name);

        int index = binding.syncMethod.getSelectedItemPosition();
        SyncMethod method = SyncMethod.Companion.fromSpinnerIndex(index, viewModel.isLocalFolderWritable());
        viewModel.getFolderPair().setSyncMethod(method);

        if ((method == SyncMethod.UPLOAD_THEN_DELETE || method == SyncMethod.DOWNLOAD_THEN_DELETE)
                && binding.waitBeforeDelete.isChecked()) {
            // Spinner index i means i + 1 days; index 2 gives 3 days, 259,200,000 ms.
            if (binding.waitBeforeDeleteSpinnerLayout.getVisibility() == View.VISIBLE) {
                int daysIndex = binding.waitBeforeDeleteSpinner.getSelectedItemPosition();
                viewModel.getFolderPair().setWaitBeforeDelete(TimeUnit.DAYS.toMillis(daysIndex + 1));
            } else if (binding.waitBeforeDeleteDaysInputLayout.getVisibility() == View.VISIBLE) {
                try {
                    // Empty or non-numeric input throws here and falls back to 8 days, matching
                    // the value pre-filled when free entry opens.
                    int days = Integer.parseInt(String.valueOf(binding.waitBeforeDeleteDays.getText()));
                    viewModel.getFolderPair().setWaitBeforeDelete(TimeUnit.DAYS.toMillis(days));
                } catch (NumberFormatException e) {
                    AppLog.error("Invalid value for waitBeforeDelete: {}", String.valueOf(binding.waitBeforeDeleteDays.getText()), e);
                    viewModel.getFolderPair().setWaitBeforeDelete(TimeUnit.DAYS.toMillis(8));
                }
            }
        } else {
            // Methods without delete-after-sync, or an unchecked wait box, always store 0.
            viewModel.getFolderPair().setWaitBeforeDelete(0L);
        }

        viewModel.getFolderPair().setExcludeHiddenFiles(binding.excludeHiddenFiles.isChecked());
        viewModel.getFolderPair().setExcludeSubfolders(binding.excludeSubfolders.isChecked());
        viewModel.getFolderPair().setDeleteEmptyFolders(binding.deleteEmptyFolders.isChecked());
        viewModel.getFolderPair().setRemotePermanentDelete(binding.remotePermanentDelete.isChecked());
        viewModel.getFolderPair().setInstantUpload(binding.instantUpload.isChecked());

        if (binding.useNamePatterns.isChecked()) {
            // Patterns are trimmed, and are cleared to null when the toggle is off, so hidden
            // stale text is never saved.
            String includeNamePatterns = StringsKt.trim((CharSequence) String.valueOf(binding.includeNamePatterns.getText())).toString();
            viewModel.getFolderPair().setIncludePatterns(includeNamePatterns);
            String excludeNamePatterns = StringsKt.trim((CharSequence) String.valueOf(binding.excludeNamePatterns.getText())).toString();
            viewModel.getFolderPair().setExcludePatterns(excludeNamePatterns);
        } else {
            viewModel.getFolderPair().setIncludePatterns(null);
            viewModel.getFolderPair().setExcludePatterns(null);
        }
        // The pattern fields' visibility is remembered so onCreate can restore it.
        viewModel.setNamePatternsVisible(binding.useNamePatternsMessage.getVisibility() == View.VISIBLE);

        viewModel.getFolderPair().setCustomSyncOptions(!binding.useDefaultSyncOptions.isChecked());

        // With default options in use, the stored limits and autosync fields keep their previous
        // values and are not overwritten.
        if (viewModel.getFolderPair().hasCustomSyncOptions()) {
            viewModel.getFolderPair().setWifiUploadLimit(readFileSizeLimit(binding.fileSizeLimitsWifiUpload));
            viewModel.getFolderPair().setWifiDownloadLimit(readFileSizeLimit( binding.fileSizeLimitsWifiDownload));
            boolean sameAsWifi = binding.fileSizeLimits3gSameAsWifi.isChecked();
            viewModel.getFolderPair().setMobileLimitsSameAsWifi(sameAsWifi);
            // When mobile matches Wi-Fi, the mobile limits are left as previously stored, not
            // copied from Wi-Fi.
            if (!sameAsWifi) {
                viewModel.getFolderPair().setMobileUploadLimit(readFileSizeLimit(binding.fileSizeLimits3gUpload));
                viewModel.getFolderPair().setMobileDownloadLimit(readFileSizeLimit( binding.fileSizeLimits3gDownload));
            }
            viewModel.getFolderPair().setAutosyncEnabled(binding.autosyncEnabled.isChecked());
            // Collapses any spinner position above 0 to type 1.
            viewModel.getFolderPair().setAutosyncNetworkType(binding.autosyncNetworkType.getSelectedItemPosition() > 0 ? 1 : 0);
            // A checked box keeps whatever list onWifiSelectorResult stored; only unchecking
            // clears it.
            if (!binding.autosyncOnlySelectedWifis.isChecked()) {
                viewModel.getFolderPair().setAutosyncWifis(new String[]{});
            }
            // Roaming is stored true only together with network type 1, even if its hidden
            // checkbox is still checked.
            viewModel.getFolderPair().setAutosyncRoaming(viewModel.getFolderPair().getAutosyncNetworkType() == 1 && binding.autosync3gRoaming.isChecked());
            viewModel.getFolderPair().setAutosyncCharging( binding.autosyncCharging.isChecked());
            viewModel.getFolderPair().setAutosyncMinBatteryLevel( getSelectedMinBatteryLevel());
        }

        viewModel.getFolderPair().setSyncEnabled(binding.syncEnabled.isChecked());
    }

    /**
     * Pushes the model's custom sync options into the widgets; it does not touch folder, method or
     * pattern fields. Callers run saveFormToViewModel first when widget edits must survive it.
     */
    private void populateFromViewModel() {
        selectFileSizeSpinner(binding.fileSizeLimitsWifiUpload, viewModel.getFolderPair().getWifiUploadLimit());
        selectFileSizeSpinner(binding.fileSizeLimitsWifiDownload, viewModel.getFolderPair().getWifiDownloadLimit());
        selectFileSizeSpinner(binding.fileSizeLimits3gUpload, viewModel.getFolderPair().getMobileUploadLimit());
        selectFileSizeSpinner(binding.fileSizeLimits3gDownload, viewModel.getFolderPair().getMobileDownloadLimit());
        binding.fileSizeLimits3gSameAsWifi.setChecked(viewModel.getFolderPair().isMobileLimitsSameAsWifi());
        binding.autosyncNetworkType.setSelection(viewModel.getFolderPair().getAutosyncNetworkType() == 1 ? 1 : 0);

        String[] wifis = viewModel.getFolderPair().getAutosyncWifis();
        if (wifis.length > 0) {
            binding.autosyncOnlySelectedWifis.setChecked(true);
            binding.autosyncSelectedWifis.setVisibility(View.VISIBLE);
            String list = TextUtils.join(", ", wifis);
            // The Wi-Fi names are HTML-escaped before joining the markup, so a name with "<" or
            // "&" shows as text. ["Home","Office"] shows as "Home, Office" after the linked
            // "(change)".
            String msg = "<b><a href=\"#\">(" + getString(R.string.change) + ")</a></b> " + Html.escapeHtml(list);
            ClickableTextHelper.INSTANCE.setClickableText(binding.autosyncSelectedWifis, msg, this::launchWifiSelector);
        } else {
            binding.autosyncOnlySelectedWifis.setChecked(false);
            binding.autosyncSelectedWifis.setVisibility(View.GONE);
        }
        binding.autosync3gRoaming.setChecked(viewModel.getFolderPair().isAutosyncRoaming());
        binding.autosyncCharging.setChecked(viewModel.getFolderPair().isAutosyncCharging());

        selectBatteryLevelSpinner(viewModel.getFolderPair().getAutosyncMinBatteryLevel());

        binding.autosyncEnabled.setChecked(viewModel.getFolderPair().isAutosyncEnabled());
    }

    /**
     * The values array must be index-aligned with batteryLevelEntries, because the spinner
     * position from the entries array indexes the values.
     */
    private int getSelectedMinBatteryLevel() {
        String[] values = this.getResources().getStringArray(R.array.batteryLevelValues);
        int index = binding.autosyncBatteryLevel.getSelectedItemPosition();
        String s = values[index];
        return Integer.parseInt(s);
    }

    /**
     * Converts the selected entry's string from fileSizeLimitValues into bytes.
     */
    private long readFileSizeLimit(Spinner spinner) {
        int index = spinner.getSelectedItemPosition();
        // Same rule as getSelectedMinBatteryLevel: values must be index-aligned with
        // fileSizeLimitEntries.
        String[] values = this.getResources().getStringArray(R.array.fileSizeLimitValues);
        String s = values[index];
        return Long.parseLong(s);
    }

    /**
     * Selects the first entry, in array order and excluding the last, whose level is at or below
     * the stored minimum. A minimum of 0 or less, or no match, selects the last entry.
     */
    private void selectBatteryLevelSpinner(int minBatteryLevel) {
        String[] values = getResources().getStringArray(R.array.batteryLevelValues);
        if (minBatteryLevel > 0) {
            for (int i = 0, n = values.length - 1; i < n; i++) {
                int level = Integer.parseInt(values[i]);
                if (level <= minBatteryLevel) {
                    binding.autosyncBatteryLevel.setSelection(i);
                    return;
                }
            }
        }
        binding.autosyncBatteryLevel.setSelection(values.length - 1);
    }

    /**
     * Selects the first entry, in array order and excluding the last, whose byte value is at least
     * the stored limit. A limit of 0 or less, or no match, selects the last entry, which is also
     * the adapter's initial selection.
     */
    private void selectFileSizeSpinner(Spinner spinner, long limitInBytes) {
        String[] values = getResources().getStringArray(R.array.fileSizeLimitValues);
        if (limitInBytes > 0) {
            for (int i = 0, n = values.length - 1; i < n; i++) {
                long limit = Long.parseLong(values[i]);
                if (limit >= limitInBytes) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
        spinner.setSelection(values.length - 1);
    }

    /**
     * The default is the middle entry; with 5 entries, count / 2 gives index 2.
     */
    private void setupBatteryLevelAdapter() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.batteryLevelEntries, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.autosyncBatteryLevel.setAdapter(adapter);
        binding.autosyncBatteryLevel.setSelection(adapter.getCount() / 2);
    }

    /**
     * Defaults to the last entry, the same one selectFileSizeSpinner falls back to.
     */
    private void setupFileSizeAdapter(Spinner spinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.fileSizeLimitEntries, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount() - 1);
    }

    /**
     * The folder counts as writable when the path is empty, does not exist yet, or passes the root
     * path check. Only a present but unwritable folder gets the read-only list and the error
     * message.
     */
    private void setupSyncMethodOptions(SyncMethod selectedValue) {
        String localDirPath = viewModel.getFolderPair().getLocalFolder();
        viewModel.setLocalFolderWritable(TextUtils.isEmpty(localDirPath) ||
                !new StorageFile(localDirPath).exists() ||
                RootPathChecker.Companion.isWritable(localDirPath));

        binding.unwriteableFolderError.setVisibility(viewModel.isLocalFolderWritable() ? View.GONE : View.VISIBLE);

        int arrayId = viewModel.isLocalFolderWritable() ? R.array.syncMethods : R.array.syncMethodsReadOnly;

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.syncMethod.setAdapter(adapter);
        // The method is mapped into the newly bound list. A caller must decode its method with the
        // flag that matched the previous list, as onLocalDirResult does.
        int index = SyncMethod.Companion.toSpinnerIndex(selectedValue, viewModel.isLocalFolderWritable());
        binding.syncMethod.setSelection(index);
    }

    /**
     * Shows or resets the wait-before-delete controls for the given method from the model's stored
     * wait. It then shows the permanent-delete option, instant upload and the limit rows that
     * apply to the method's directions.
     */
    private void applySyncMethodVisibility(SyncMethod method) {
        if (method == SyncMethod.UPLOAD_THEN_DELETE
                || method == SyncMethod.DOWNLOAD_THEN_DELETE) {
            binding.waitBeforeDelete.setVisibility(View.VISIBLE);
            boolean showWaitBeforeDelete = viewModel.getFolderPair().getWaitBeforeDelete() > 0;
            binding.waitBeforeDelete.setChecked(showWaitBeforeDelete);
            if (showWaitBeforeDelete) {
                TimeUnit u = TimeUnit.MILLISECONDS;
                // toDays truncates, so 36 hours gives 1 day, and anything under a day gives 0,
                // which is raised to 1 so the spinner index set below never goes below 0.
                long days = Math.max(u.toDays(viewModel.getFolderPair().getWaitBeforeDelete()), 1);
                binding.waitBeforeDeleteSpinnerLayout.setVisibility((days <= 7L) ? View.VISIBLE : View.GONE);
                binding.waitBeforeDeleteDaysInputLayout.setVisibility((days > 7L) ? View.VISIBLE : View.GONE);
                binding.waitBeforeDeleteDaysUnitLabel.setVisibility((days > 7L) ? View.VISIBLE : View.GONE);
                if (days <= 7L) {
                    // A wait of 3 days selects index 2; a wait of 10 days skips the spinner and
                    // puts "10" in the free-entry field.
                    binding.waitBeforeDeleteSpinner.setSelection((int) days - 1);
                } else {
                    binding.waitBeforeDeleteDays.setText(String.valueOf(days));
                }
            } else {
                binding.waitBeforeDeleteSpinnerLayout.setVisibility(View.GONE);
                binding.waitBeforeDeleteDaysInputLayout.setVisibility(View.GONE);
                binding.waitBeforeDeleteDaysUnitLabel.setVisibility(View.GONE);
            }
        } else {
            binding.waitBeforeDelete.setVisibility(View.GONE);
            binding.waitBeforeDelete.setChecked(false);
            binding.waitBeforeDeleteSpinnerLayout.setVisibility(View.GONE);
            binding.waitBeforeDeleteDaysInputLayout.setVisibility(View.GONE);
            binding.waitBeforeDeleteDaysUnitLabel.setVisibility(View.GONE);
            binding.waitBeforeDeleteSpinner.setSelection(0);
            binding.waitBeforeDeleteDays.setText("1");
            // Leaving a delete method zeroes the stored wait immediately, so returning to one
            // starts with the wait box unchecked.
            viewModel.getFolderPair().setWaitBeforeDelete(0L);
        }

        // No account is looked up while the remote folder is empty, which keeps permanent delete
        // hidden for a pair with no remote side.
        CloudAccount account = viewModel.getFolderPair().getRemoteFolder().length() == 0 ? null : viewModel.getFolderPair().getAccount();
        boolean hasRemotePermanentDeletePermission = (account != null && account.supportsPermanentDelete());
        boolean showPermanentDeleteOption = hasRemotePermanentDeletePermission;
        // Upload-side rows follow canUpload and download-side rows follow canDownload; the mobile
        // rows also need "same as Wi-Fi" unchecked.
        boolean showRemoteOptions = method.canUpload();
        boolean showLocalOptions = method.canDownload();

        binding.remotePermanentDelete.setVisibility(showPermanentDeleteOption
                && (method == SyncMethod.TWO_WAY
                || method == SyncMethod.UPLOAD_MIRROR
                || method == SyncMethod.DOWNLOAD_THEN_DELETE)
                ? View.VISIBLE : View.GONE);

        binding.instantUpload.setVisibility(showRemoteOptions ? View.VISIBLE : View.GONE);
        binding.fileSizeLimitsWifiUploadLabel.setVisibility(showRemoteOptions ? View.VISIBLE : View.GONE);
        binding.fileSizeLimitsWifiUploadLayout.setVisibility(showRemoteOptions ? View.VISIBLE : View.GONE);
        binding.fileSizeLimitsWifiDownloadLabel.setVisibility(showLocalOptions ? View.VISIBLE : View.GONE);
        binding.fileSizeLimitsWifiDownloadLayout.setVisibility(showLocalOptions ? View.VISIBLE : View.GONE);
        binding.fileSizeLimits3gUploadLabel.setVisibility(showRemoteOptions && !binding.fileSizeLimits3gSameAsWifi.isChecked() ? View.VISIBLE : View.GONE);
        binding.fileSizeLimits3gUploadLayout.setVisibility(showRemoteOptions && !binding.fileSizeLimits3gSameAsWifi.isChecked() ?  View.VISIBLE : View.GONE);
        binding.fileSizeLimits3gDownloadLabel.setVisibility(showLocalOptions && !binding.fileSizeLimits3gSameAsWifi.isChecked() ?  View.VISIBLE : View.GONE);
        binding.fileSizeLimits3gDownloadLayout.setVisibility(showLocalOptions && !binding.fileSizeLimits3gSameAsWifi.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The stored list is sent only when non-empty, so the selector starts with nothing preselected
     * otherwise.
     */
    private void launchWifiSelector() {
        Intent intent = new Intent(this, WifiSelectorActivity.class);

        String[] predefinedOptions = viewModel.getFolderPair().getAutosyncWifis();
        if (predefinedOptions.length > 0) {
            intent.putExtra("com.cylenex.selectedWifis", predefinedOptions);
        }
        wifiSelectorLauncher.launch(intent);
    }

    /**
     * A cancelled selection leaves the stored list and the widgets as they were.
     */
    private void onWifiSelectorResult(final ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        String[] values = null;
        Intent data = result.getData();
        if (data != null) {
            values = data.getStringArrayExtra("com.cylenex.selectedWifis");
        }
        // A missing result is stored as an empty array, never null. populateFromViewModel then
        // refreshes the checkbox and the list text; the form goes to the view model first, so the
        // refresh keeps the options that the user set.
        saveFormToViewModel();
        viewModel.getFolderPair().setAutosyncWifis(values == null ? new String[]{} : values);
        populateFromViewModel();
    }

    /**
     * Every network row is hidden when autosync is off. The selected-Wi-Fi list also needs its
     * checkbox, roaming needs network position 1, and the battery group needs charging unchecked.
     */
    private void updateNetworkOptionsVisibility() {
        binding.autosyncOnlySelectedWifis.setVisibility(binding.autosyncEnabled.isChecked() ? View.VISIBLE : View.GONE);
        binding.autosyncNetworkType.setVisibility(binding.autosyncEnabled.isChecked() ? View.VISIBLE : View.GONE);
        binding.autosyncSelectedWifis.setVisibility(binding.autosyncEnabled.isChecked() && binding.autosyncOnlySelectedWifis.isChecked() ? View.VISIBLE : View.GONE);
        binding.autosync3gRoaming.setVisibility(binding.autosyncEnabled.isChecked() && binding.autosyncNetworkType.getSelectedItemPosition() == 1
                ? View.VISIBLE : View.GONE);
        binding.autosyncCharging.setVisibility(binding.autosyncEnabled.isChecked() ? View.VISIBLE : View.GONE);
        binding.autosyncBatteryLevelGroup.setVisibility(binding.autosyncEnabled.isChecked() && !binding.autosyncCharging.isChecked() ? View.VISIBLE : View.GONE);
    }


    /**
     * Compares local folder, remote folder and account id against every stored pair except the one
     * with this pair's id. TextUtils.equals treats two nulls as equal, so unset ids on both sides
     * match.
     */
    private boolean isFolderPairDuplicate() {
        String localDirPath = viewModel.getFolderPair().getLocalFolder();
        String remoteDirPath = viewModel.getFolderPair().getRemoteFolder();
        String accountId = viewModel.getFolderPair().getRemoteAccountId();
        List<SyncAccountStore> all = SyncAccountStore.Companion.getAll();
        for (SyncAccountStore pair : all) {
            if (viewModel.getFolderPair().getId() == pair.getId()) {
                // Same FolderPair
                continue;
            }
            if (TextUtils.equals(localDirPath, pair.getLocalFolder())
                    && TextUtils.equals(remoteDirPath, pair.getRemoteFolder())
                    && TextUtils.equals(accountId, pair.getRemoteAccountId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Discard finishes the activity without setting a result, so the caller receives the activity
     * default, RESULT_CANCELED. Keep editing just dismisses the dialog. The class is public and
     * static so the fragment manager can recreate it.
     */
    public static final class DiscardChangesDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.editFolderPairTitle)
                    .setMessage(R.string.discardChangesMessage)
                    .setNegativeButton(R.string.discard, (dialog, which) -> {
                        requireActivity().finish();
                    })
                    .setPositiveButton(R.string.keepEditing, null)
                    .create();
        }
    }


    /**
     * Keeps the edited pair and the form flags across configuration changes; the activity reads
     * and writes them through the accessors.
     */
    public static final class FolderPairViewModel extends BaseViewModel {
        public SyncAccountStore folderPair;
        /**
         * Serialized pair taken in onCreate; onBackRequested compares the current serialization
         * with it.
         */
        private String initialState;

        /**
         * Picks between the writable and read-only method arrays, so every spinner index
         * conversion must use the value that matched the bound adapter.
         */
        private boolean localFolderWritable;
        /**
         * False for a new pair; it hides the remove menu item.
         */
        private boolean existingFolderPair;
        /**
         * Passed to the remote chooser as currentDirExist.
         */
        private boolean remoteFolderExists;
        /**
         * Whether the pattern fields were open, written by saveFormToViewModel and read in
         * onCreate.
         */
        private boolean namePatternsVisible;

        public FolderPairViewModel(Application app) {
            super(app);
        }

        public final boolean isExistingFolderPair() {
            return existingFolderPair;
        }

        public final void setExistingFolderPair(boolean existingFolderPair) {
            this.existingFolderPair = existingFolderPair;
        }

        public final SyncAccountStore getFolderPair() {
            return folderPair;
        }

        public final void setFolderPair(SyncAccountStore folderPair) {
            this.folderPair = folderPair;
        }

        public final boolean isLocalFolderWritable() {
            return localFolderWritable;
        }

        public final void setLocalFolderWritable(boolean localFolderWritable) {
            this.localFolderWritable = localFolderWritable;
        }

        public final String getInitialState() {
            return initialState;
        }

        public final void setInitialState(String initialState) {
            this.initialState = initialState;
        }

        public final boolean isRemoteFolderExists() {
            return remoteFolderExists;
        }

        public final void setRemoteFolderExists(boolean isRemoteDirExist) {
            this.remoteFolderExists = isRemoteDirExist;
        }

        public final boolean isNamePatternsVisible() {
            return namePatternsVisible;
        }

        public final void setNamePatternsVisible(boolean isNamePatternsVisible) {
            this.namePatternsVisible = isNamePatternsVisible;
        }
    }

    /**
     * The message, both input layouts and the button label change together, which lets other code
     * test any one of them for the group's state.
     */
    private void setNamePatternsVisible(boolean b) {
        binding.useNamePatternsMessage.setVisibility(b ? View.VISIBLE : View.GONE);
        binding.includeNamePatternsInputLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        binding.excludeNamePatternsInputLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        binding.configureNamePatterns.setText(b ? R.string.hideNamePatterns : R.string.configureNamePatterns);
    }

    /**
     * Follows the InputFilter contract: returning null keeps the inserted text unchanged, and
     * returning a string replaces it. Pasting "my/docs?" gives "mydocs"; text with no listed
     * characters returns null and keeps its spans.
     */
    private static final CharSequence filterFolderName(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String invalidChars = ".,:;?*<>'\"|/\\";
        boolean removed = false;
        for (int i = start; i < end; i++) {
            String chr = source.subSequence(i, i + 1).toString();
            if (invalidChars.contains(chr)) {
                removed = true;
            } else {
                builder.append(chr);
            }
        }
        return removed ? builder.toString() : null;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
