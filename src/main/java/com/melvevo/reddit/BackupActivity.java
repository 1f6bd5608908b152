/*
 * Lets the user export the app settings to a JSON backup and import them back. On API 30 and up,
 * both actions go through the system document picker. The chosen document returns to
 * onActivityResult under request code 1511 for export or 2982 for import, and is written or read
 * through the content resolver. Below API 30 the activity works on a folder path kept in
 * SettingsUtils: it writes timestamped files prefixed boost_ there, lists them newest first for
 * import, and asks for WRITE_EXTERNAL_STORAGE when it opens. Each import that completes without
 * throwing sets SettingsUtils.recreateRequired.
 */
package com.melvevo.reddit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.preferences.SettingsUtils;

import app.util.RedditUtils;

import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.LinkTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import kotlin.io.FilesKt;
import com.afollestad.materialdialogs.DialogAction;

public class BackupActivity extends BaseActivity implements
		FolderChooserDialog.FolderCallback, FileChooserDialog.FileCallback {

	/**
	 * Orders files by lastModified, newest first. For a file changed at 100 and one changed at
	 * 200, compare(older, newer) returns 1, so the newer file sorts first. Equal times return 0,
	 * and such files keep their listing order because Collections.sort is stable.
	 */
	private class NewestFirstComparator implements Comparator<File> {
		@Override
		public int compare(File o1, File o2) {
			if (o1.lastModified() < o2.lastModified()) return 1;
			else if (o1.lastModified() == o2.lastModified()) return 0;
			else return -1;
		}

	}

	/**
	 * Matched in onRequestPermissionsResult; any other request code is passed on to the
	 * superclass.
	 */
	protected final int storagePermissionRequestCode = 123;
	/**
	 * Marks the files this activity writes: both export paths put it at the start of the name, and
	 * listBackupFiles only offers files whose names start with it.
	 */
	private final String backupFilePrefix = "boost_";

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.folder_default)
	ViewGroup folderDefault;
	@BindView(R.id.folder_default_summary)
	TextView folderDefaultSummary;
	@BindView(R.id.folder_default_remove_button)
	ImageButton removeDefault;
	@BindView(R.id.folder_default_container)
	ViewGroup folderContainer;

	@BindView(R.id.export_settings)
	ViewGroup exportSettings;
	@BindView(R.id.import_settings)
	ViewGroup importSettings;

	@BindView(R.id.backup_explanation)
	LinkTextView linkTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);

		ButterKnife.bind(this);

		setToolbar();

		exportSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From API 30 on, export goes through the document picker instead of the stored
				// folder; the import listener below makes the same split.
				if (Build.VERSION.SDK_INT >= 30) { // Build.VERSION_CODES.R
					createExportDocument();
				} else {
					exportToDefaultFolder();
				}
			}
		});

		importSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 30) { // Build.VERSION_CODES.R
					openImportDocument();
				} else {
					importFromDefaultFolder();
				}
			}
		});

		folderDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDownloadFolder();
			}
		});

		// Fills the summary and sets the remove button's visibility before the user can change
		// anything; the remove listener refreshes again after clearing the setting.
		refreshFolderSummary();
		removeDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingsUtils.getInstance().removeBackupFolder();
				refreshFolderSummary();
			}
		});

		// The stored folder is used only by the pre-30 paths, so its controls are hidden from API
		// 30 on. The storage permission is asked for only on older versions, where files are
		// written directly.
		if (Build.VERSION.SDK_INT >= 30) { // Build.VERSION_CODES.R
			// Hide default folder option
			folderContainer.setVisibility(View.GONE);
		} else {
			checkStoragePermission();
		}

		// Explanation
		linkTextView.setTextHtml(getString(R.string.backup_explanation));
	}

	private void setToolbar() {
		setSupportActionBar(toolbar);

		// Action bar
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}

		setToolbarColor(toolbar);
	}

	/**
	 * Lets the user pick an existing JSON document; the result arrives in onActivityResult under
	 * 2982.
	 */
	private void openImportDocument() {
		Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("application/json");

		if (Build.VERSION.SDK_INT >= 26) { // Build.VERSION_CODES.O
			i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.DIRECTORY_DOWNLOADS);
		}

		startActivityForResult(i, 2982);
	}

	private void createExportDocument() {
		// Suggests a name made of boost_, 14 digits of local time from year down to second, and
		// .json. The user may change it in the picker, and the result comes back under 1511.
		String filename = backupFilePrefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".json";
		Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("application/json");
		i.putExtra(Intent.EXTRA_TITLE, filename);

		if (Build.VERSION.SDK_INT >= 26) { // Build.VERSION_CODES.O
			i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.DIRECTORY_DOWNLOADS);
		}

		startActivityForResult(i, 1511);
	}


	/**
	 * Each request code is handled on its own. A cancelled picker, missing result data or a null
	 * Uri ends silently, with no toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		if (requestCode == 2982 && resultCode == RESULT_OK) {
			// Get the Uri of the selected file
			if (resultData != null) {
				Uri uri = resultData.getData();
				if (uri != null) {
					// Import settings
					importSettingsFromUri(uri);
				}
			}
		}

		if (requestCode == 1511 && resultCode == RESULT_OK) {
			// Get the Uri of the created file
			if (resultData != null) {
				Uri uri = resultData.getData();
				if (uri != null) {
					// Export settings
					exportToUri(uri);
				}
			}
		}
	}

	/**
	 * Reads the document line by line and rejoins the lines with newline characters, so non-empty
	 * text handed to importSettings always ends in a newline and any carriage returns are dropped.
	 * Any exception from opening, reading or importing shows the error toast and leaves
	 * recreateRequired unchanged.
	 */
	private void importSettingsFromUri(Uri uri) {
		try (final InputStream inputStream = getContentResolver().openInputStream(uri);
			 BufferedReader r = new BufferedReader(new InputStreamReader(inputStream))) {
			StringBuilder total = new StringBuilder();
			for (String line; (line = r.readLine()) != null; ) {
				total.append(line).append('\n');
			}

			final String content = total.toString();
			SettingsUtils.getInstance().importSettings(this, content);
			showToastMessage(R.string.backup_settings_imported);
			// Reached only if the import did not throw.
			SettingsUtils.recreateRequired = true;
		} catch (Exception e) {
			e.printStackTrace();
			showToastMessage(R.string.backup_settings_import_error);
		}
	}

	/**
	 * Same flow as the Uri import, but reads the whole file at once in the platform default
	 * charset; the error toast is shown without logging the exception.
	 */
	private void importSettingsFile(File f) {
		try {
			String content = readFileText(f, Charset.defaultCharset());
			SettingsUtils.getInstance().importSettings(this, content);

			showToastMessage(R.string.backup_settings_imported);
			SettingsUtils.recreateRequired = true;
		} catch (Exception e) {
			showToastMessage(R.string.backup_settings_import_error);
		}
	}

	/**
	 * Delegates to Kotlin's readText, which reads the entire file into one string.
	 */
	static String readFileText(File file, Charset charset) throws IOException {
		return FilesKt.readText(file, charset);
	}

	/**
	 * Starts the pre-30 import from the folder stored in SettingsUtils.
	 */
	private void importFromDefaultFolder() {
		showBackupChooser(SettingsUtils.getInstance().getBackupFolder());
	}

	/**
	 * The chosen folder comes back through onFolderSelection; the dialog also lets the user create
	 * new folders.
	 */
	private void pickDownloadFolder() {
		new FolderChooserDialog.Builder(this)
				.initialPath(SettingsUtils.getInstance().getBackupFolder())
				.cancelButton(R.string.cancel)
				.chooseButton(R.string.accept)
				.allowNewFolder(true, R.string.download_folder_new)
				.show(BackupActivity.this);
	}

	/**
	 * Shows only .json files; a chosen file goes to onFileSelection and from there to the
	 * confirmation dialog.
	 */
	private void browseForBackupFile() {
		new FileChooserDialog.Builder(this)
				.initialPath(SettingsUtils.getInstance().getBackupFolder())
				.extensionsFilter(".json")
				.cancelButton(R.string.cancel)
				.show(BackupActivity.this);
	}

	@Override
	public void onFileSelection(final FileChooserDialog dialog, File file) {
		confirmImport(file);
	}

	/**
	 * Required by FileCallback; dismissing the chooser needs no action.
	 */
	@Override
	public void onFileChooserDismissed(FileChooserDialog dialog) {

	}

	/**
	 * Stores the absolute path, which later exports and imports below API 30 read back, then
	 * updates the summary row.
	 */
	@Override
	public void onFolderSelection(final FolderChooserDialog dialog, File folder) {
		String path = folder.getAbsolutePath();
		SettingsUtils.getInstance().setBackupFolder(path);
		refreshFolderSummary();
	}

	/**
	 * Required by FolderCallback; the stored folder stays unchanged when the chooser is dismissed.
	 */
	@Override
	public void onFolderChooserDismissed(FolderChooserDialog dialog) {

	}

	/**
	 * The remove button is shown only while hasBackupFolder reports a stored folder.
	 */
	private void refreshFolderSummary() {
		folderDefaultSummary.setText(SettingsUtils.getInstance().getBackupFolder());
		removeDefault.setVisibility(SettingsUtils.getInstance().hasBackupFolder() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Nothing is imported until the user presses OK; cancelling just closes the dialog.
	 */
	private void confirmImport(final File file) {
		new MaterialDialog.Builder(this)
				.content(getString(R.string.backup_import_question, file.getName()))
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						importSettingsFile(file);
					}
				})
				.show();
	}

	/**
	 * When writing fails, writeFile deletes the file and shows its own toast, so a missing file
	 * afterwards means failure and the success dialog is skipped. Otherwise the dialog shows the
	 * path and offers to share the file.
	 */
	private void exportToDefaultFolder() {
		String dump = SettingsUtils.getInstance().exportSettings(this);
		final File f = createBackupFile();
		writeFile(dump, f);
		if (!f.exists()) {
			return;
		}

		new MaterialDialog.Builder(this)
				.title(R.string.backup_settings_exported)
				.content(R.string.backup_export_location, f.getAbsolutePath())
				.positiveText(R.string.ok)
				.negativeText(R.string.share_file)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						RedditUtils.shareFile(BackupActivity.this, f);
					}
				})
				.show();
	}

	/**
	 * If the resolver returns a null stream, both the write and the dialog are skipped without
	 * notice. The text is encoded in the platform default charset, and only IOException is caught
	 * here.
	 */
	private void exportToUri(Uri selectedUri) {
		try (OutputStream stream = getContentResolver().openOutputStream(selectedUri)) {
			if (stream != null) {
				String dump = SettingsUtils.getInstance().exportSettings(this);
				byte[] strToBytes = dump.getBytes();
				stream.write(strToBytes);
				stream.close();

				showExportDialog(selectedUri);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sharing builds an intent for the picked Uri, typed as JSON, rather than for a file path.
	 */
	private void showExportDialog(final Uri selectedUri) {
		new MaterialDialog.Builder(this)
				.title(R.string.backup_settings_exported)
				.content(R.string.backup_export_location_selected)
				.positiveText(R.string.ok)
				.negativeText(R.string.share_file)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						Intent shareIntent = RedditUtils.createShareIntent(BackupActivity.this, selectedUri, "application/json");
						startActivity(shareIntent);
					}
				})
				.show();
	}

	/**
	 * listFiles returns null when the path is not a readable directory; that case and an empty
	 * folder both yield an empty list. Only names starting with the backup prefix are kept, sorted
	 * newest first.
	 */
	private List<File> listBackupFiles(String path) {
		File directory = new File(path);
		File[] files = directory.listFiles();
		if (files == null) {
			return new ArrayList<>();
		}

		if (files.length == 0) {
			return new ArrayList<>();
		}

		final List<File> filesList = new ArrayList<>();
		for (File file : files) {
			if (file.getName().startsWith(backupFilePrefix)) {
				filesList.add(file);
			}
		}

		// Sort files, newest first
		Collections.sort(filesList, new NewestFirstComparator());
		return filesList;
	}

	/**
	 * With no backups found, the file browser opens directly. Otherwise a single-choice list of
	 * file names is shown with the first, newest entry preselected, plus a button to browse
	 * instead.
	 */
	private void showBackupChooser(String path) {
		final List<File> files = listBackupFiles(path);
		if (files.isEmpty()) {
			// Show the file chooser immediately
			browseForBackupFile();
			return;
		}

		final List<String> items = new ArrayList<>();
		for (File file : files) {
			items.add(file.getName());
		}

		new MaterialDialog.Builder(this)
				.title(getString(R.string.backup_backups_found, items.size()))
				.positiveText(R.string.backup_import_button)
				.neutralText(R.string.backup_browse)
				.onNeutral(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						browseForBackupFile();
					}
				})
				.items(items)
				.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
						// Items were built in the same order as files, so position indexes the
						// matching File.
						File file = files.get(position);
						confirmImport(file);
						return false;
					}
				})
				.show();
	}

	/**
	 * Creates the folder if it is missing and returns a File whose name carries a 14-digit
	 * timestamp down to the second. The file itself is created only when writeFile opens it, and
	 * two exports within the same second get the same name, so the second overwrites the first.
	 */
	private File createBackupFile() {
		String backupPath = SettingsUtils.getInstance().getBackupFolder();
		File backupDir = new File(backupPath);
		if (!backupDir.exists()) {
			backupDir.mkdirs();
		}

		String filename = backupFilePrefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".json";
		String fullBackupPath = backupPath + "/" + filename;
		File f = new File(fullBackupPath);
		return f;
	}

	/**
	 * On any write failure the partial file is removed, so callers can test whether the file
	 * exists to learn whether the write succeeded.
	 */
	private void writeFile(String dump, File file) {
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(dump.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Only one permission is requested, so only the first result is checked, and an empty array
	 * counts as denied. A denial only shows a toast; the activity stays open.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == storagePermissionRequestCode) {
			// an empty result means the request was cancelled
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showPermissionDenied();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void showPermissionDenied() {
		Toast.makeText(this, R.string.permission_denied_cant_execute, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing when the permission is already granted. If the system says a rationale should
	 * be shown, a dialog explains first and its OK button makes the request.
	 */
	private void checkStoragePermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			boolean permissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionRationale) {
				showPermissionRationale(R.string.permission_need_storage);
			} else {
				requestStoragePermission();
			}
		}
	}

	/**
	 * Results arrive in onRequestPermissionsResult under storagePermissionRequestCode.
	 */
	public void requestStoragePermission() {
		String[] data = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ActivityCompat.requestPermissions(this, data, storagePermissionRequestCode);
	}

	protected void showPermissionRationale(int message) {
		final String messageText = getString(message);
		showPermissionDialog(messageText);
	}

	protected void showPermissionDialog(String messageText) {
		new MaterialDialog.Builder(this)
				.content(messageText)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						requestStoragePermission();
					}
				})
				.show();
	}
}
