/*
 * Shows a booking request form where the user must write a comment and may attach images, then
 * posts the request to the server and opens a receipt when the reply carries a bill. Doctor,
 * center, service and user models arrive as serializable arguments, and a text stored in shared
 * preferences is shown above the form. Attaching images first asks for storage permissions, then
 * copies each picked image into an app-private uploads folder as numbered .jpg files and zips that
 * folder into uploads.zip. flagSelectedFile records whether that archive is ready, and the send
 * button uses it to choose between a multipart request with the zip and one without.
 */
package com.draverio.draverio.new_ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Assist;
import classes.GetDataService;
import classes.GlobalClass;
import classes.RetrofitClientInstance;
import classes.Statics;
import classes.ToastClass;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import models.Center;
import models.Doctor;
import models.Service;
import models.User;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import responses.ResponseModelJsonObjectResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create it through newInstance so the arguments bundle holds the "doctor", "center", "service"
 * and "user" entries that getExtras reads and both send methods rely on.
 */
public class RequestedBookFragment extends Fragment {
    private Activity activity;
    private GlobalClass globalVariable;

    //constraint(s)
    private ConstraintLayout frm_request_book_register_book_request, selectTimeLayout, freeTurnsLayout, firstFreeTurnLayout, frm_select_service_spinner_layout;
    private ConstraintLayout loadingLayout, btnNextStep;

    //button(s)
    private CardView btnCancelLoading;

    //text view(s)
    private TextView frm_request_book_txt_uplad_lable, frm_request_book_txt_comment_center_lable, frm_request_book_register_book_request_text, nextStepText, firstFreeTurnText, freeTurnsText, noteText, frm_request_book_txt_select_file, loadingNoteText, cancelLoadingText, frm_request_book_txt_comment_lable;


    //edit view(s)
    private EditText frm_request_book_edt_comment;

    //image view(s)
    private ImageView firstFreeTurnImage, freeTurnsImage, loadingImageView, frm_request_book_btn_add_file;

    //toast class
    private ToastClass toastClass;

    //fragment util class
    private FragmentUtils fragmentUtils;

    //fragment(s)
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private SelectFreeDaysFragment selectFreeDaysFragment;
    private CompleteUserInfoFragment completeUserInfoFragment;
    private NotGetBookActiveFragment notGetBookActiveFragment;
    private SimilarDoctorsFragment similarDoctorsFragment;
    private EnterPhoneFragment enterPhoneFragment;
    /**
     * Set by insertReceiptFragment each time a reply carries a bill, so it holds the most recently
     * created receipt screen.
     */
    ReceiptFragment receiptFragment;

    //loading class
    private LoadingCustomDialogClass loadingCustomDialogClass;

    //boolean(s)
    boolean flagSelectedFile = false;
    private boolean isFirstFreeTurnSelected = true;

    private View rootView;

    //strings
    private String myFrom, myRequestCodeFreeTurn, turn_suggestion_type, turn_fromTimeStampInSec, turn_toTimeStampInSec;
    private String requestCode = "";

    //Queue
    private RequestQueue rQueue;

    private static final int SELECT_PICTURES = 1020;

    //model(s)
    private Doctor doctor;
    private User user;
    private Center center;
    private Service service;


    /**
     * The bundle is stored as the fragment's arguments as it is, so the keys read in getExtras
     * must be set by the caller.
     */
    public static RequestedBookFragment newInstance(Bundle arg) {
        RequestedBookFragment fragment = new RequestedBookFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here, and every later step uses it for the context, files
        // directory, assets and content resolver. Code that runs before onCreate would see it as
        // null.
        activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_request_book, container, false);

        // Clears the leftover uploads folder and uploads.zip from an earlier visit. Without this,
        // a stale archive could be sent as if it were newly chosen. The selection flag is reset
        // with it, so the deleted zip is not sent.
        deleteOldFile();
        flagSelectedFile = false;

        // This cast requires the app's Application class to be GlobalClass, or view creation
        // fails.
        globalVariable = (GlobalClass) activity.getApplication();

        toastClass = new ToastClass(activity);

        fragmentUtils = new FragmentUtils(activity);

        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);

        // initialElements must run before initialFonts and getExtras, because both of them use the
        // view fields it binds.
        initialElements();

        initialFonts();

        getExtras();

        // The picker is not opened directly; it opens only from the permission callback, after
        // both storage permissions are granted.
        frm_request_book_btn_add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMultiplePermissions();
            }
        });

        frm_request_book_register_book_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is required. It is trimmed first, so text made only of spaces counts
                // as empty and shows the info toast instead of sending.
                if (!frm_request_book_edt_comment.getText().toString().trim().equalsIgnoreCase("")) {
                    if (flagSelectedFile) {
                        // This path must match the zip target written in onActivityResult, because
                        // the flag only says a pick succeeded and does not hold the file itself.
                        File file = new File(activity.getFilesDir() + "/uploads.zip");
                        sendBookRequestWithFile(user, center, doctor, service, frm_request_book_edt_comment.getText().toString().trim(), file);
                    } else {
                        sendBookRequest(user, center, doctor, service, frm_request_book_edt_comment.getText().toString().trim());
                    }

                } else {
                    MDToast.makeText(activity, "توضیحات وارد نشده است", MDToast.LENGTH_LONG, MDToast.TYPE_INFO).show();
                }
            }
        });

        return rootView;
    }

    private void getExtras() {
        // The label shows whatever description was stored under "RequestBookDesc". A stored value
        // that is empty or the literal text "null" hides the label entirely.
        String requestBookDesc = Statics.loadFromPref(activity, "RequestBookDesc");
        frm_request_book_txt_comment_center_lable.setText(requestBookDesc);
        if (requestBookDesc.equalsIgnoreCase("") || requestBookDesc.equalsIgnoreCase("null") || requestBookDesc.equalsIgnoreCase(null)) {
            frm_request_book_txt_comment_center_lable.setVisibility(View.GONE);
        }

        // The four models are filled only when arguments exist. Both send methods read fields from
        // all four of them.
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
            center = (Center) getArguments().getSerializable("center");
            service = (Service) getArguments().getSerializable("service");
            user = (User) getArguments().getSerializable("user");
            // These lines call getName and getAlias_title on the models, so a bundle that is
            // missing any of them fails here. Non-null values are attached as keys to crash
            // reports.
            if (doctor.getName() != null) {
                Crashlytics.setString("REQUESTED-BOOK > doctor_name", "" + doctor.getName());
            }
            if (center.getName() != null) {
                Crashlytics.setString("REQUESTED-BOOK > center_name", "" + center.getName());
            }
            if (service.getAlias_title() != null) {
                Crashlytics.setString("REQUESTED-BOOK > service_alias_title", "" + service.getAlias_title());
            }
        }
    }

    /**
     * Binds only the views that this layout uses; the methods below reach the UI through these
     * fields.
     */
    private void initialElements() {
        frm_request_book_register_book_request = (ConstraintLayout) rootView.findViewById(R.id.frm_request_book_register_book_request);
        frm_select_service_spinner_layout = (ConstraintLayout) rootView.findViewById(R.id.frm_select_service_spinner_layout);
        frm_request_book_edt_comment = (EditText) rootView.findViewById(R.id.frm_request_book_edt_comment);
        btnNextStep = (ConstraintLayout) rootView.findViewById(R.id.frm_select_time_next_btn);
        frm_request_book_txt_select_file = (TextView) rootView.findViewById(R.id.frm_request_book_txt_select_file);
        frm_request_book_txt_comment_lable = (TextView) rootView.findViewById(R.id.frm_request_book_txt_comment_lable);
        frm_request_book_txt_comment_center_lable = (TextView) rootView.findViewById(R.id.frm_request_book_txt_comment_center_lable);
        frm_request_book_txt_uplad_lable = (TextView) rootView.findViewById(R.id.frm_request_book_txt_uplad_lable);
        frm_request_book_register_book_request_text = (TextView) rootView.findViewById(R.id.frm_request_book_register_book_request_text);
        frm_request_book_btn_add_file = (ImageView) rootView.findViewById(R.id.frm_request_book_btn_add_file);

    }

    /**
     * Both font files are loaded from assets each time the view is created. The bold face goes on
     * the two labels, and the regular face goes on the other text.
     */
    private void initialFonts() {
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface custom_font_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        frm_request_book_txt_uplad_lable.setTypeface(custom_font_bold);
        frm_request_book_txt_comment_center_lable.setTypeface(custom_font_bold);

        frm_request_book_txt_comment_lable.setTypeface(custom_font);
        frm_request_book_register_book_request_text.setTypeface(custom_font);

        frm_request_book_edt_comment.setTypeface(custom_font);
        frm_request_book_txt_select_file.setTypeface(custom_font);

    }

    /**
     * The dialog is made non-cancelable, so back cannot close it while a request is in flight. The
     * isShowing check keeps a second call from showing it twice.
     */
    private void showLoadingDialog() {
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    /**
     * The isShowing check lets both response callbacks call this without error even when the
     * dialog is already gone.
     */
    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }

    /**
     * Both storage permissions are asked for in one request. onSameThread has Dexter deliver the
     * callbacks on the thread that called check.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    selectFiles();
                }
                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // permission is denied permenantly, navigate user to app settings
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // No rationale is shown; the token lets the system prompt go ahead at once.
                token.continuePermissionRequest();
            }
        }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        MDToast.makeText(activity, "خطا در صدور مجوز ", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * The receipt gets the bill JSON as a string under "dynamicParams", the flag
     * "isRequestedService" = "1", and the doctor. The static fragment flag on GetTurnActivity is
     * set before the load, and the finished state is applied after it.
     */
    private void insertReceiptFragment(String s) {

        Bundle bundle = new Bundle();
        bundle.putString("isRequestedService", "1");
        bundle.putString("dynamicParams", s);
        bundle.putSerializable("doctor", doctor);

        receiptFragment = ReceiptFragment.newInstance(bundle);

        GetTurnActivity.getTurnFragmentsFlag = "receiptFragment";
        fragmentUtils.loadFragmentForGetTurn(receiptFragment, false);

        GetTurnActivity.getTurnFinishedState(activity);
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("درخواست مجوز");
        builder.setMessage("اپلیکیشن پذیرش24 برای آپلود فایل های مورد نظر شما نیاز به دریافت مجوز حافظه خارجی دارد");
        builder.setPositiveButton("رفتن به تنظیمات برنامه", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's system details page so the user can grant storage access by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // The result comes back through onActivityResult with code 101. That code is not
        // PICK_IMAGE_MULTIPLE, so returning from settings runs the "no file selected" branch and
        // clears any earlier selection.
        startActivityForResult(intent, 101);
    }

    /**
     * Asks any content provider for images, with multiple selection allowed. The result comes back
     * under PICK_IMAGE_MULTIPLE (1), the only request code that onActivityResult treats as a pick.
     */
    private void selectFiles() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // -1 is Activity.RESULT_OK. A cancelled picker, a null intent, or a result for any
            // other request code all fall through to the reset branch.
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == -1 && data != null) {
                frm_request_book_btn_add_file.setImageResource(R.drawable.fileselected);
                // The uploads folder is emptied or created before copying, so files from an
                // earlier, larger pick cannot stay in the folder and end up in the new zip.
                File file = new File(activity.getFilesDir() + "/uploads");
                if (file.exists()) {
                    deleteFolder(activity.getFilesDir() + "/uploads");
                    file.mkdir();
                } else {
                    file.mkdir();
                }
                frm_select_service_spinner_layout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                // The flag is set before copying starts. Any exception during the copy or zip goes
                // to the catch block, which sets it back to false.
                flagSelectedFile = true;
                imagesEncodedList = new ArrayList<String>();
                // A single pick arrives as getData; a multiple pick arrives as ClipData with one
                // URI per item. Each path leads to the same copy-then-zip steps.
                if (data.getData() != null) {
                    flagSelectedFile = true;
                    Uri mImageUri = data.getData();
                    // getPath turns the content URI into a file path in the media store. The copy
                    // then reads that path directly, which is why the storage permissions are
                    // needed.
                    imagesEncodedList.add(getPath(mImageUri));
                    String[] files = new String[imagesEncodedList.size()];
                    for (int i = 0; i < imagesEncodedList.size(); i++) {
                        files[i] = imagesEncodedList.get(i);
                        File source = new File(files[i]);
                        // Destination names come from the list index, not the source name. For
                        // example, three picked images become 0.jpg, 1.jpg and 2.jpg whatever
                        // their original formats.
                        File dest = new File(activity.getFilesDir() + "/uploads/" + i + ".jpg");
                        copyFile(source, dest);
                    }
                    frm_request_book_txt_select_file.setText("تعداد " + imagesEncodedList.size() + "  فایل انتخاب شد");
                    // The folder is zipped with its parent as the base. So with files directory F,
                    // the file F/uploads/0.jpg becomes the entry "/uploads/0.jpg" in
                    // F/uploads.zip.
                    zipFileAtPath(activity.getFilesDir() + "/uploads", activity.getFilesDir() + "/uploads.zip");
                } else {
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        List<Uri> mArrayUri = new ArrayList<Uri>();
                        // Every URI is resolved to a path before any copy starts. A URI that
                        // cannot be resolved therefore fails the whole pick, and no files are
                        // copied.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            imagesEncodedList.add(getPath(uri));
                        }
                        String[] files = new String[imagesEncodedList.size()];
                        // In this branch the count label is set before copying. If a copy then
                        // throws, the catch block overwrites the label with the "no file" text.
                        frm_request_book_txt_select_file.setText("تعداد " + imagesEncodedList.size() + "  فایل انتخاب شد");
                        for (int i = 0; i < imagesEncodedList.size(); i++) {
                            files[i] = imagesEncodedList.get(i);
                            File source = new File(files[i]);
                            File dest = new File(activity.getFilesDir() + "/uploads/" + i + ".jpg");
                            copyFile(source, dest);

                        }
                        zipFileAtPath(activity.getFilesDir() + "/uploads", activity.getFilesDir() + "/uploads.zip");

                    }
                }
            } else {
                // The UI goes back to its empty state: the gray background, the add-file icon, and
                // the "optional, no file selected" text.
                flagSelectedFile = false;
                MDToast.makeText(activity, "فایلی انتخاب نشد", MDToast.LENGTH_LONG, MDToast.TYPE_INFO).show();
                frm_request_book_txt_select_file.setText("مدارک مورد نیاز را وارد کنید (اختیاری)   / فایلی انتخاب نشده");
                frm_select_service_spinner_layout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray));
                frm_request_book_btn_add_file.setImageResource(R.drawable.add_file);
            }
        } catch (Exception e) {
            Log.i("p24", "on activity result error is : " + e.getMessage());
            flagSelectedFile = false;
            frm_request_book_txt_select_file.setText("مدارک مورد نیاز را وارد کنید (اختیاری)   / فایلی انتخاب نشده");
            frm_select_service_spinner_layout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray));
            frm_request_book_btn_add_file.setImageResource(R.drawable.add_file);
            MDToast.makeText(activity, "خطایی رخ داد مجدد تلاش کنید", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
        }
    }

    /**
     * Any exception while deleting is only logged, so view creation goes ahead even if old uploads
     * remain.
     */
    private void deleteOldFile() {
        try {
            File dir = new File(activity.getFilesDir() + "/uploads");
            File myFile = new File(activity.getFilesDir(), "uploads.zip");
            if (dir.exists()) {
                deleteFolder(activity.getFilesDir() + "/uploads");
            }
            if (myFile.exists()) {
                myFile.delete();
            }
        } catch (Exception e) {
            Log.e("error", "error when delete Old File");
        }
    }

    String imageEncoded;
    /**
     * Rebuilt as a new list on every successful pick. It holds the file paths in pick order, and
     * its size is the count shown in the label.
     */
    List<String> imagesEncodedList;
    List<Uri> uris;
    String[] myFiles;
    /**
     * The request code for the image picker. It must match the check at the top of
     * onActivityResult.
     */
    int PICK_IMAGE_MULTIPLE = 1;

    /**
     * Resolves a content URI with two queries. The first reads a document id from the URI's own
     * provider. The second looks that id up as an image _ID in external media and returns its DATA
     * column. If there is no row or no column, the read throws, and the caller's catch handles it.
     */
    public String getPath(Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        String document_id;
        try {
            cursor.moveToFirst();
            // A document provider names its id column; other providers, such as the media store,
            // give their id first.
            int idColumn = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
            document_id = cursor.getString(idColumn >= 0 ? idColumn : 0);
        } finally {
            cursor.close();
        }
        // The id is whatever follows the last colon of the document id of the first row, e.g.
        // "image:42" gives "42". With no colon, the whole value is kept.
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);

        // The search uses a bound argument, so the id is passed as a parameter and not pasted into
        // the selection text.
        cursor = activity.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path;
        try {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }

        return path;

    }

    /**
     * True only when external storage is mounted read-only; any other state, including fully
     * mounted, gives false.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the fully mounted state. A read-only mount counts as not available here.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the bytes through file channels from position 0 for the source's full size. Opening a
     * FileOutputStream creates or truncates the destination, so a repeated index overwrites the
     * older file. The try-with-resources block closes both channels even when the transfer throws.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        // A missing source fails the pick, so the label never counts a file that was not copied.
        if (!sourceFile.exists()) {
            throw new FileNotFoundException(sourceFile.getPath());
        }

        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(destFile).getChannel()) {
            destination.transferFrom(source, 0, source.size());
        }

    }

    /**
     * Holds the last archive passed to sendBookRequestWithFile, so the offline retry can resend
     * the same file.
     */
    File finalfile;

    /**
     * Returns true once the archive is fully written, and false after printing any exception. A
     * directory is zipped recursively with entry names relative to its parent, and a single file
     * becomes one entry named by its last path part. The streams are closed by try-with-resources,
     * which finishes the zip.
     */
    public boolean zipFileAtPath(String sourcePath, String toLocation) {
        final int BUFFER = 2048;

        File sourceFile = new File(sourcePath);
        try (FileOutputStream dest = new FileOutputStream(toLocation);
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest))) {
            if (sourceFile.isDirectory()) {
                zipSubFolder(out, sourceFile, sourceFile.getParent().length());
            } else {
                byte data[] = new byte[BUFFER];
                try (BufferedInputStream origin = new BufferedInputStream(new FileInputStream(sourcePath), BUFFER)) {
                    ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
                    entry.setTime(sourceFile.lastModified()); // to keep modification time after unzipping
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Walks the folder depth first. Each file entry is named by cutting basePathLength characters
     * off the front of its path, so every level keeps the same base. Each input stream is closed
     * in finally before the next file is opened.
     */
    private void zipSubFolder(ZipOutputStream out, File folder,
                              int basePathLength) throws IOException {

        final int BUFFER = 2048;

        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFFER);
                try {
                    ZipEntry entry = new ZipEntry(relativePath);
                    entry.setTime(file.lastModified()); // to keep modification time after unzipping
                    out.putNextEntry(entry);
                    int count;
                    byte data[] = new byte[BUFFER];
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        }
    }

    /**
     * Splits on "/" and returns the last piece. For example, "a/b/c.jpg" gives "c.jpg", and "a/b/"
     * gives "b" because split drops trailing empty pieces. A path made only of slashes splits to
     * nothing and gives "".
     */
    public String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }

    /**
     * Deletes only the direct children of the folder and keeps the folder itself, which is why
     * callers can still call mkdir or reuse it afterwards. A path that is not a directory is left
     * alone. A child directory that is not empty is not removed, because File.delete only removes
     * empty directories.
     */
    public void deleteFolder(String foldername) {
        File destroy = new File(foldername);
        if (destroy.isDirectory()) {
            String[] children = destroy.list();
            for (int i = 0; i < children.length; i++) {
                new File(destroy, children[i]).delete();
            }
        }
    }

    /**
     * Builds a non-cancelable dialog with the given message, right-aligned text and a single retry
     * button. Pressing that button dismisses the dialog if it is still showing.
     */
    private void initializeMaterialDialogConnection(Context context, String message, String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        callMethodFunction.equals("bookrequest");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }).build().show();
    }

    /**
     * Each form field is sent as a separate text part. The certificate comes from shared
     * preferences, the ids come from the center, service and doctor models, and the name, national
     * code, gender and phone come from the user. The zip is added as a part named "file" and sent
     * through bookRequestWithFile.
     */
    public void sendBookRequestWithFile(final User user, final Center center, final Doctor doctor, final Service service, final String comment, final File finalfile) {

        final String cetificateData = Statics.loadFromPref(getActivity(), "certificate");

        Log.i("p24x", "center id : " + center.getId());
        Log.i("p24x", "service id : " + service.getId());
        Log.i("p24x", "user_center_id id : " + center.getUser_center_id());


        final RequestBody certificate = RequestBody.create(MediaType.parse("multipart/form-data"), cetificateData);
        final RequestBody user_center_id = RequestBody.create(MediaType.parse("multipart/form-data"), center.getUser_center_id());
        final RequestBody service_id = RequestBody.create(MediaType.parse("multipart/form-data"), service.getId());
        final RequestBody center_id = RequestBody.create(MediaType.parse("multipart/form-data"), center.getId());
        final RequestBody dr_id = RequestBody.create(MediaType.parse("multipart/form-data"), doctor.getServer_id());
        final RequestBody national_code = RequestBody.create(MediaType.parse("multipart/form-data"), user.getNationalCode());
        // The full name is the user's name and family name joined by one space.
        final RequestBody fullName = RequestBody.create(MediaType.parse("multipart/form-data"), user.getName() + " " + user.getFamily());
        final RequestBody gender = RequestBody.create(MediaType.parse("multipart/form-data"), user.getGender());
        final RequestBody commentNew = RequestBody.create(MediaType.parse("multipart/form-data"), comment);
        final RequestBody phone = RequestBody.create(MediaType.parse("multipart/form-data"), user.getCell());

        this.finalfile = finalfile;

        Uri file_uri = Uri.fromFile(finalfile);

        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), this.finalfile);
        // The uploaded part takes the archive's own file name, which is uploads.zip when it comes
        // from the send button.
        final MultipartBody.Part body = MultipartBody.Part.createFormData("file", this.finalfile.getName(), requestFile);
        // The network check happens before any loading dialog is shown. When offline, a try-again
        // dialog is shown instead of sending.
        if (Assist.isNetworkConnected(activity)) {
            showLoadingDialog();
            GetDataService dataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            Call<ResponseModelJsonObjectResult> call = dataService.bookRequestWithFile(certificate, user_center_id, service_id, center_id, dr_id, national_code, fullName, gender, commentNew, phone, body);

            call.enqueue(new Callback<ResponseModelJsonObjectResult>() {
                @Override
                public void onResponse(Call<ResponseModelJsonObjectResult> call, Response<ResponseModelJsonObjectResult> response) {
                    dismissLoadingDialog();
                    // Only a non-null body with status "1" counts as success. Any other reply,
                    // including an error status, just closes the dialog without a message.
                    if (response != null && response.body() != null && response.body().getStatus().equals("1")) {
                        Log.i("p24", "bookRequest responnse is : " + response.body().getResult().toString());
                        try {
                            // The receipt opens only when the result holds book, then params, then
                            // bill. Missing keys end quietly, and malformed JSON is printed and
                            // also ends quietly.
                            if (response.body().getResult().has("book")) {
                                JSONObject params = new JSONObject(response.body().getResult().get("book").toString());
                                if (params.has("params")) {
                                    JSONObject date = new JSONObject(params.getJSONObject("params").toString());
                                    if (date.has("bill")) {
                                        JSONObject dr_info = date.getJSONObject("bill");
                                        insertReceiptFragment(dr_info.toString());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseModelJsonObjectResult> call, Throwable t) {
                    // On failure the loading dialog is closed, the error is logged and the user
                    // is asked to try again.
                    dismissLoadingDialog();
                    Log.i("p24", "bookRequest response is : error " + t.getMessage());
                    MDToast.makeText(activity, "خطایی رخ داد مجدد تلاش کنید", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
            });
        } else {
            new TryAgainCustomDialogClass(activity, getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    // The retry reads the comment box again, so edits made while offline are sent.
                    // It uses the service and finalfile fields rather than the captured
                    // parameters.
                    sendBookRequestWithFile(user, center, doctor, RequestedBookFragment.this.service, frm_request_book_edt_comment.getText().toString().trim(), RequestedBookFragment.this.finalfile);
                }
            }).show();
        }


    }

    /**
     * Builds the same text parts as the file variant, leaving out the zip, and sends them through
     * bookRequest. The reply is handled the same way: a bill in book, then params, opens the
     * receipt.
     */
    public void sendBookRequest(final User user, final Center center, final Doctor doctor, final Service service, final String comment) {

        final String cetificateData = Statics.loadFromPref(getActivity(), "certificate");


        final RequestBody certificate = RequestBody.create(MediaType.parse("multipart/form-data"), cetificateData);
        final RequestBody user_center_id = RequestBody.create(MediaType.parse("multipart/form-data"), center.getUser_center_id());
        final RequestBody service_id = RequestBody.create(MediaType.parse("multipart/form-data"), service.getId());
        final RequestBody center_id = RequestBody.create(MediaType.parse("multipart/form-data"), center.getId());
        final RequestBody dr_id = RequestBody.create(MediaType.parse("multipart/form-data"), doctor.getServer_id());
        final RequestBody national_code = RequestBody.create(MediaType.parse("multipart/form-data"), user.getNationalCode());
        final RequestBody fullName = RequestBody.create(MediaType.parse("multipart/form-data"), user.getName() + " " + user.getFamily());
        final RequestBody gender = RequestBody.create(MediaType.parse("multipart/form-data"), user.getGender());
        final RequestBody commentNew = RequestBody.create(MediaType.parse("multipart/form-data"), comment);
        final RequestBody phone = RequestBody.create(MediaType.parse("multipart/form-data"), user.getCell());



        if (Assist.isNetworkConnected(activity)) {
            showLoadingDialog();

            GetDataService dataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            Call<ResponseModelJsonObjectResult> call = dataService.bookRequest(certificate, user_center_id, service_id, center_id, dr_id, national_code, fullName, gender, commentNew, phone);

            call.enqueue(new Callback<ResponseModelJsonObjectResult>() {
                @Override
                public void onResponse(Call<ResponseModelJsonObjectResult> call, Response<ResponseModelJsonObjectResult> response) {
                    dismissLoadingDialog();
                    // Success needs a non-null body with status "1". Any other reply only closes
                    // the loading dialog.
                    if (response != null && response.body() != null && response.body().getStatus().equals("1")) {
                        Log.i("p24", "bookRequest responnse is : " + response.body().getResult().toString());
                        try {
                            // Each level, book then params then bill, is checked before it is
                            // read. A missing level ends without opening a receipt, and a JSON
                            // error is only printed.
                            if (response.body().getResult().has("book")) {
                                JSONObject params = new JSONObject(response.body().getResult().get("book").toString());
                                if (params.has("params")) {
                                    JSONObject date = new JSONObject(params.getJSONObject("params").toString());
                                    if (date.has("bill")) {
                                        JSONObject dr_info = date.getJSONObject("bill");
                                        insertReceiptFragment(dr_info.toString());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseModelJsonObjectResult> call, Throwable t) {
                    // The loading dialog is closed first, so a failed request does not leave the
                    // screen blocked behind it.
                    dismissLoadingDialog();
                    Log.i("p24", "bookRequest response is : error " + t.getMessage());
                    MDToast.makeText(activity, "خطایی رخ داد مجدد تلاش کنید", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
            });
        } else {
            new TryAgainCustomDialogClass(activity, getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    // The retry takes the current comment text and the service field, and goes
                    // through the same network check again.
                    sendBookRequest(user, center, doctor, RequestedBookFragment.this.service, frm_request_book_edt_comment.getText().toString().trim());
                }
            }).show();
        }


    }
}
