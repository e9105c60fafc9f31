/*
 * Collects a required comment and optional images from the user and submits them as a multipart
 * book request to the server, then opens a receipt screen when the response carries a bill.
 * onCreateView clears leftover upload files, finds the views, sets fonts and reads the doctor,
 * center, service and user passed in the arguments. The add-file button checks storage permissions
 * through Dexter before it opens an image picker. onActivityResult copies each picked image into
 * an uploads folder in app storage, zips that folder into uploads.zip and sets flagSelectedFile.
 * The register button reads that flag to choose between sendBookRequestWithFile and
 * sendBookRequest, and both requests check the global Statics.isCancelled flag when their
 * callbacks arrive.
 */
package com.draverio.draverio.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.classes.GetDataService;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RetrofitClientInstance;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.DynamicValues;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.User;
import com.draverio.draverio.responses.ResponseModelJsonObjectResult;
import com.draverio.draverio.utils.FragmentUtils;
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

import com.draverio.draverio.models.Center;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestedBookFragment extends Fragment {

    private RequestQueue rQueue;

    private CompleteUserInfoFragment completeUserInfoFragment;
    private EnterPhoneFragment enterPhoneFragment;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private NotGetBookActiveFragment notGetBookActiveFragment;
    private SelectFreeDaysFragment selectFreeDaysFragment;
    private FragmentUtils fragmentUtils;
    private GlobalClass globalVariable;
    private TextView nextStepText, loadingNoteText, cancelLoadingText;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private String myFrom;
    private Activity activity;
    private Center center;
    private Doctor doctor;
    private User user;
    private Service service;
    private TextView noteText;
    private ConstraintLayout loadingLayout;
    private View rootView;
    private CardView btnCancelLoading;
    private ToastClass toastClass;
    private SessionManager sessionManager;
    private NestedScrollView scrollView;
    /**
     * Set true as soon as the picker returns images and reset to false when a pick is cancelled,
     * when copying throws, or when the view is recreated. The register button attaches uploads.zip
     * only while this is true.
     */
    boolean flagSelectedFile = false;
    private ImageView frm_request_book_btn_add_file;
    private TextView frm_request_book_txt_select_file;
    private String turn_fromTimeStampInSec;
    private String turn_toTimeStampInSec;
    private String turn_suggestion_type;
    private TextView freeTurnsText;
    private ImageView freeTurnsImage;
    private TextView firstFreeTurnText;
    private ImageView firstFreeTurnImage;
    private String myRequestCodeFreeTurn;
    private ConstraintLayout selectTimeLayout;
    private ConstraintLayout firstFreeTurnLayout;
    private ConstraintLayout freeTurnsLayout;
    private ConstraintLayout btnNextStep;
    private TextView frm_request_book_txt_comment_lable;
    private TextView frm_request_book_txt_comment_center_lable;
    private TextView frm_request_book_register_book_request_text, frm_request_book_txt_uplad_lable;
    private ConstraintLayout frm_request_book_register_book_request;
    private EditText frm_request_book_edt_comment;
    private SimilarDoctorsFragment similarDoctorsFragment;

    ReceiptFragment2 receiptFragment2;
    private ConstraintLayout frm_select_service_spinner_layout;
    private String requestCode = "";
    private boolean isFirstFreeTurnSelected = true;
    private static final int SELECT_PICTURES = 1020;
    String imageEncoded;
    List<String> pickedImagePaths;
    /**
     * Request code for the image chooser. onActivityResult copies images only for results with
     * this code, so any other result, including the settings screen started with 101, goes through
     * its reset branch.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    String[] myFiles;
    List<Uri> uris;

    /**
     * The bundle is expected to hold Serializable models under the keys "doctor", "center",
     * "service" and "user", which getExtras reads back. Arguments set with setArguments are kept
     * by the fragment framework when the fragment is recreated.
     */
    public static RequestedBookFragment newInstance(Bundle bundle) {

        RequestedBookFragment requestedBookFragment = new RequestedBookFragment();
        requestedBookFragment.setArguments(bundle);
        return requestedBookFragment;
    }

    public RequestedBookFragment() {
    }

    /**
     * The activity is cached here, and every view setup, file path and dialog below uses it, so
     * these steps assume the fragment is attached when its view is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_request_book, container, false);
        // Leftovers from an earlier visit are removed on each view creation. With flagSelectedFile
        // reset to false here, an old zip is never sent unless the user picks files again.
        deleteOldFile();
        flagSelectedFile = false;
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        toastClass = new ToastClass(activity);
        fragmentUtils = new FragmentUtils(activity);
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);
        // initialElements must run first, because initialFonts and getExtras both use the views
        // that it finds.
        initialElements();
        initialFonts();
        getExtras();
        // Tapping add-file only asks for permissions. The picker opens from the permission
        // callback once both storage permissions are granted.
        frm_request_book_btn_add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMultiplePermissions();
            }
        });
        frm_request_book_register_book_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment that is empty or only whitespace blocks the request and shows an info
                // toast, whether or not files were picked.
                if (!frm_request_book_edt_comment.getText().toString().trim().equalsIgnoreCase("")) {
                    if (flagSelectedFile) {
                        File finalfile;
                        // This is the same path that zipFileAtPath writes to in onActivityResult,
                        // so the archive built from the last pick is the one uploaded.
                        finalfile = new File(activity.getFilesDir() + "/uploads.zip");
                        sendBookRequestWithFile(user, center, doctor, service, frm_request_book_edt_comment.getText().toString().trim(), finalfile);
                    } else {
                        sendBookRequest(user, center, doctor, service, frm_request_book_edt_comment.getText().toString().trim());
                    }
                } else {
                    MDToast mdToast = MDToast.makeText(activity, "توضیحات وارد نشده است", MDToast.LENGTH_LONG, MDToast.TYPE_INFO);
                    mdToast.show();

                }
            }
        });
        setActionListener();
        return rootView;
    }

    /**
     * Fills the center description label from saved preferences and loads the four models from the
     * arguments. The label is hidden when the stored text is empty or the literal "null", so a
     * missing preference shows no empty gap.
     */
    private void getExtras() {


        String BookRequestDesc = Statics.loadFromPref(activity, "RequestBookDesc");
        frm_request_book_txt_comment_center_lable.setText(BookRequestDesc);
        if (BookRequestDesc.equalsIgnoreCase("") || BookRequestDesc.equalsIgnoreCase("null") || BookRequestDesc.equalsIgnoreCase(null))
            frm_request_book_txt_comment_center_lable.setVisibility(View.GONE);
        // Without arguments the doctor, center, service and user fields stay null.
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
            center = (Center) getArguments().getSerializable("center");
            service = (Service) getArguments().getSerializable("service");
            user = (User) getArguments().getSerializable("user");


            // These custom keys attach the doctor, center and service names to any later crash
            // report, and each key is set only when its name is present.
            if (doctor.getName() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("REQUESTED-BOOK > doctor_name", doctor.getName());
            }
            if (center.getName() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("REQUESTED-BOOK > center_name", center.getName());
            }
            if (service.getAlias_title() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("REQUESTED-BOOK > service_name", service.getAlias_title());
            }
        }
    }


    /**
     * Looks up every view the fragment touches later. It reads rootView, so it can only run after
     * the layout is inflated.
     */
    private void initialElements() {
        frm_request_book_register_book_request = rootView.findViewById(R.id.frm_request_book_register_book_request);
        frm_select_service_spinner_layout = rootView.findViewById(R.id.frm_select_service_spinner_layout);
        frm_request_book_edt_comment = rootView.findViewById(R.id.frm_request_book_edt_comment);
        loadingLayout = rootView.findViewById(R.id.frm_request_book_loading_layout);
        btnNextStep = rootView.findViewById(R.id.frm_select_time_next_btn);
        frm_request_book_txt_select_file = rootView.findViewById(R.id.frm_request_book_txt_select_file);
        frm_request_book_txt_comment_lable = rootView.findViewById(R.id.frm_request_book_txt_comment_lable);
        frm_request_book_txt_comment_center_lable = rootView.findViewById(R.id.frm_request_book_txt_comment_center_lable);
        frm_request_book_txt_uplad_lable = rootView.findViewById(R.id.frm_request_book_txt_uplad_lable);
        frm_request_book_register_book_request_text = rootView.findViewById(R.id.frm_request_book_register_book_request_text);
        loadingNoteText = rootView.findViewById(R.id.frm_request_book_loading_note_text);
        cancelLoadingText = rootView.findViewById(R.id.frm_request_book_btn_cancel_loading_text);
        frm_request_book_btn_add_file = rootView.findViewById(R.id.frm_request_book_btn_add_file);
        scrollView = rootView.findViewById(R.id.frm_request_book_scrollview);
        btnCancelLoading = rootView.findViewById(R.id.frm_request_book_btn_cancel_loading);

    }

    /**
     * Two typefaces are loaded from app assets. The bold one goes to the upload and center labels
     * and to the loading texts, and the regular one goes to the comment label, the input, the
     * select-file label and the register button.
     */
    private void initialFonts() {
        Typeface myFont = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        Typeface myFontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        frm_request_book_txt_uplad_lable.setTypeface(myFontBold);
        frm_request_book_txt_comment_center_lable.setTypeface(myFontBold);
        frm_request_book_txt_comment_lable.setTypeface(myFont);
        frm_request_book_register_book_request_text.setTypeface(myFont);
        frm_request_book_edt_comment.setTypeface(myFont);
        frm_request_book_txt_select_file.setTypeface(myFont);
        loadingNoteText.setTypeface(myFontBold);
        cancelLoadingText.setTypeface(myFontBold);
    }

    /**
     * The cancel button sets the global Statics.isCancelled before going back. Both request
     * callbacks still hide the loading layout but then return early when the flag is set, so a
     * response that arrives after cancelling shows no toast and opens no receipt.
     */
    private void setActionListener() {
        btnCancelLoading.setOnClickListener(v -> {
            Statics.isCancelled = true;
            activity.onBackPressed();
        });
    }

    /**
     * Swaps the form for the loading layout. hideLoading does the reverse, and each request calls
     * showLoading only after its network check passes.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for write and read external storage together. onSameThread makes Dexter call the
     * listener on the thread that called check, here the main thread from the click, so
     * selectFiles can start an activity from it.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The two checks are independent. When all permissions are granted the
                        // picker opens, and when any is permanently denied the settings dialog is
                        // shown. A plain denial does neither, and the user must tap add-file
                        // again.
                        if (report.areAllPermissionsGranted()) {
                            selectFiles();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // No rationale is shown. Continuing at once lets the system permission
                        // prompt appear again directly.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            // Dexter errors, such as a second permission request while one is running, only show
            // an error toast, and the picker is not opened.
            @Override
            public void onError(DexterError error) {
                MDToast mdToast = MDToast.makeText(activity, "خطا در صدور مجوز ", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            }
        }).onSameThread().check();
    }

    /**
     * Hands the server's new_bill JSON array text to ReceiptFragment2 as "dynamicParams", together
     * with the parsed dynamic values and the doctor. dynamicValues is null when the response had
     * none. The static screen flag on GetTurnActivity is set before the fragment is loaded, and
     * getTurnFinishedState runs after it.
     */
    private void insertReceiptFragment(String response, DynamicValues dynamicValues) {
        Bundle args = new Bundle();
        args.putString("isRequestedService", "1");
        args.putString("dynamicParams", response);
        args.putSerializable("dynamicValues", dynamicValues);
        args.putSerializable("doctor", doctor);

        receiptFragment2 = ReceiptFragment2.newInstance(args);
        GetTurnActivity.getTurnFragmentsFlag = "receiptFragment";
        fragmentUtils.loadFragmentForGetTurn(receiptFragment2, false);
        GetTurnActivity.getTurnFinishedState(activity);
    }

    /**
     * Shown only when a storage permission is permanently denied. The positive button closes the
     * dialog and opens the app's settings screen, and the negative button only closes it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
        // A "package:" URI with this app's package name opens its details screen in system
        // settings. The result comes back to onActivityResult with request code 101.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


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
        // When an Image is picked

        try {
            // Files are processed only for this request code when the result is RESULT_OK and data
            // is present. Everything else resets the form to the no-file state.
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK && null != data) {

                frm_request_book_btn_add_file.setImageResource(R.drawable.fileselected);
                // The uploads folder is emptied before copying so that the zip holds only this
                // pick. For example, a first pick of three images leaves 0.jpg, 1.jpg and 2.jpg,
                // and a second pick of one image would otherwise zip 1.jpg and 2.jpg again next to
                // the new 0.jpg.
                File uploadsDir = new File(activity.getFilesDir() + "/uploads");
                if (uploadsDir.exists()) {
                    deleteFolder(activity.getFilesDir() + "/uploads");
                    uploadsDir.mkdir();
                } else {
                    uploadsDir.mkdir();
                }
                frm_select_service_spinner_layout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                flagSelectedFile = true;
                // Get the Image from data
                pickedImagePaths = new ArrayList<String>();

                // A single pick arrives through getData. Only when it is null are the ClipData
                // items read.
                if (data.getData() != null) {
                    flagSelectedFile = true;
                    Uri mImageUri = data.getData();
                    // getPath turns the content Uri into a filesystem path, because copyFile needs
                    // a File to open.
                    pickedImagePaths.add(getPath(mImageUri));
                    String[] files = new String[pickedImagePaths.size()];
                    for (int i = 0; i < pickedImagePaths.size(); i++) {
                        files[i] = pickedImagePaths.get(i);

                        // Each copy is named by its index with a .jpg ending, whatever its
                        // original name. A single pick therefore always becomes uploads/0.jpg.
                        copyFile(new File(files[i]), new File(activity.getFilesDir() + "/uploads/" + i + ".jpg"));

                    }
                    frm_request_book_txt_select_file.setText("تعداد " + pickedImagePaths.size() + "  فایل انتخاب شد");
                    // The whole uploads folder is zipped into uploads.zip, which overwrites any
                    // zip from an earlier pick.
                    zipFileAtPath(activity.getFilesDir() + "/uploads", (activity.getFilesDir() + "/uploads.zip"));

                } else {
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                        // Every ClipData item is resolved to a path in pick order, so the copies
                        // are numbered 0.jpg, 1.jpg and so on in that same order.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();

                            pickedImagePaths.add(getPath(uri));
                        }

                        String[] files = new String[pickedImagePaths.size()];

                        // The count is shown before copying. If a copy throws, the catch below
                        // replaces this label with the no-file text.
                        frm_request_book_txt_select_file.setText("تعداد " + pickedImagePaths.size() + "  فایل انتخاب شد");
                        for (int i = 0; i < pickedImagePaths.size(); i++) {
                            files[i] = pickedImagePaths.get(i);
                            copyFile(new File(files[i]), new File(activity.getFilesDir() + "/uploads/" + i + ".jpg"));
                        }

                        zipFileAtPath(activity.getFilesDir() + "/uploads", (activity.getFilesDir() + "/uploads.zip"));

                    }
                }
            } else {
                // A cancelled picker or any other request code clears the flag and restores the
                // gray background, the add-file icon and the no-file label. The files left from an
                // earlier pick stay on disk but will not be sent.
                flagSelectedFile = false;
                MDToast mdToast = MDToast.makeText(activity, "فایلی انتخاب نشد", MDToast.LENGTH_LONG, MDToast.TYPE_INFO);
                mdToast.show();
                frm_request_book_txt_select_file.setText("مدارک مورد نیاز را وارد کنید (اختیاری)   / فایلی انتخاب نشده");
                frm_select_service_spinner_layout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray));
                frm_request_book_btn_add_file.setImageResource(R.drawable.add_file);
            }
        } catch (Exception e) {
            // Any exception while resolving, copying or zipping ends up here, for example a
            // FileNotFoundException from copyFile or a cursor error in getPath. The form returns
            // to the no-file state with an error toast, and copies made before the failure remain
            // in the uploads folder without being sent.
            Log.i("p24", "on activity result error is : " + e.getMessage());
            flagSelectedFile = false;
            frm_request_book_txt_select_file.setText("مدارک مورد نیاز را وارد کنید (اختیاری)   / فایلی انتخاب نشده");
            frm_select_service_spinner_layout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray));
            frm_request_book_btn_add_file.setImageResource(R.drawable.add_file);
            MDToast mdToast = MDToast.makeText(activity, "خطایی رخ داد مجدد تلاش کنید", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
            mdToast.show();
        }
    }

    /**
     * Removes the contents of the uploads folder and the zip from an earlier visit. Any exception
     * is only logged, so view creation goes on even if cleanup fails.
     */
    private void deleteOldFile() {
        try {
            File uploadsDir = new File(activity.getFilesDir() + "/uploads");
            File finalfile = new File(activity.getFilesDir(), "uploads.zip");
            if (uploadsDir.exists()) {
                deleteFolder(activity.getFilesDir() + "/uploads");
            }

            if (finalfile.exists()) {
                boolean deleted = finalfile.delete();
            }
        } catch (Exception ignored) {
            Log.e("error", "error when delete Old File");
        }
    }

    /**
     * The picked item's document id, such as "image:42", is read from its column (else the first).
     * The part after the last ':' ("42") is looked up as a MediaStore image _ID, and its DATA
     * column is returned as a file path.
     */
    public String getPath(Uri uri) {
        // The first query reads the picked Uri itself. An empty cursor makes getString throw, and
        // a null cursor throws on moveToFirst. The finally block still closes an open cursor, and
        // onActivityResult's catch turns the exception into the failed-pick state.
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
        // lastIndexOf returns -1 when there is no ':', so adding one starts the substring at 0 and
        // keeps the whole id. For example "42" stays "42", while "image:42" becomes "42".
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path;
        try {
            cursor.moveToFirst();
            // The DATA column holds a direct filesystem path, which copyFile then opens with a
            // FileInputStream.
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * Returns true only for MEDIA_MOUNTED_READ_ONLY. A writable or an unmounted volume both give
     * false.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Verifies that external storage is available and has read and write access
     */
    private static boolean isExternalStorageAvailable() {
        // Only the fully mounted state counts. A read-only mount returns false here.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the whole file in one channel transfer. FileOutputStream truncates an existing
     * destination, so copying over an old index.jpg leaves no stale tail bytes behind.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        // A missing source fails the pick, so the label never counts a file that was not copied.
        if (!sourceFile.exists()) {
            throw new FileNotFoundException(sourceFile.getPath());
        }

        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(destFile).getChannel()) {
            // transferFrom starts writing at position 0 and asks for source.size() bytes, which is
            // the full length of the source.
            destination.transferFrom(source, 0, source.size());
        }
    }


    /**
     * For a directory, every file below it is written with a path relative to the directory's
     * parent. For a single file, one entry is written, named by the file's last path component.
     * Any exception is printed and returns false, and only a normal close returns true.
     */
    public boolean zipFileAtPath(String sourcePath, String toLocation) {
        // Size of the chunk each read copies from a file into the zip stream.
        final int BUFFER = 2048;

        File sourceFile = new File(sourcePath);
        // An existing zip at this location is overwritten, not appended to.
        // Closing the stream writes the zip's central directory. Without it the uploaded archive
        // cannot be read.
        try (FileOutputStream dest = new FileOutputStream(toLocation);
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest))) {
            if (sourceFile.isDirectory()) {
                // The parent's path length is passed so that entry names keep the zipped folder's
                // own name. Zipping "/x/files/uploads" passes the length of "/x/files", which is
                // 8.
                zipSubFolder(out, sourceFile, sourceFile.getParent().length());
            } else {
                byte data[] = new byte[BUFFER];
                try (BufferedInputStream origin = new BufferedInputStream(new FileInputStream(sourcePath), BUFFER)) {
                    // The entry is named by the file name alone. For example "/x/files/a.jpg"
                    // becomes "a.jpg".
                    ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
                    entry.setTime(sourceFile.lastModified()); // to keep modification time after unzipping
                    out.putNextEntry(entry);
                    int count;
                    // Reads up to BUFFER bytes at a time until read returns -1 at the end of the
                    // file, and writes only the count actually read.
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
     * Walks the folder recursively with the same basePathLength, so files in nested folders keep
     * their full path below the zipped folder's parent.
     */
    private void zipSubFolder(ZipOutputStream out, File folder,
                              int basePathLength) throws IOException {
        final int BUFFER = 2048;

        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        // listFiles gives no guaranteed order, so the order of entries in the zip can differ from
        // the index order of the file names.
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                String unmodifiedFilePath = file.getPath();
                // With a base length of 8 from "/x/files", the file "/x/files/uploads/0.jpg"
                // becomes the entry "/uploads/0.jpg", including the leading slash.
                String relativePath = unmodifiedFilePath.substring(basePathLength);
                byte data[] = new byte[BUFFER];
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFFER);
                try {
                    ZipEntry entry = new ZipEntry(relativePath);
                    entry.setTime(file.lastModified()); // to keep modification time after unzipping
                    // putNextEntry closes the previous entry if it is still open, so entries need
                    // no explicit closeEntry between them.
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    // Each input stream is closed even when writing to the zip throws, and the
                    // exception still reaches zipFileAtPath.
                    origin.close();
                }
            }
        }
    }

    /**
     * split drops trailing empty strings. So "a/b/c.jpg" gives "c.jpg", "a/b/" gives "b", and "/"
     * gives an empty array and returns "".
     */
    public String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }

    /**
     * Deletes only the direct children of the folder and keeps the folder itself. A child folder
     * that is not empty fails to delete without an error. onActivityResult relies on the folder
     * staying, because it copies into it right after.
     */
    public void deleteFolder(String folderpath) {
        File yourFile = new File(folderpath);
        if (yourFile.isDirectory()) {
            String[] children = yourFile.list();
            for (int i = 0; i < children.length; i++) {
                new File(yourFile, children[i]).delete();
            }
        }
    }

    /**
     * Holds the zip passed to the last sendBookRequestWithFile, so the try-again dialog resends
     * that same file.
     */
    File finalfile;

    /**
     * Each form field becomes its own RequestBody part. The full name joins name and family with
     * one space, for example "N" and "F" become "N F". The zip is sent as the part "file" under
     * its own name, uploads.zip.
     */
    public void sendBookRequestWithFile(User user, Center center, Doctor doctor, Service service, String comment, File file) {

        String jwt = sessionManager.getCertificate();
        Log.i("p24x", "center id : " + center.getId());
        Log.i("p24x", "service id : " + service.getId());
        Log.i("p24x", "user_center_id id : " + center.getUser_center_id());

        RequestBody jwtRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), jwt);
        RequestBody userCenterIdRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), center.getUser_center_id());
        RequestBody serviceRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), service.getId());
        RequestBody centerIdRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), center.getId());
        RequestBody serverIdRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), doctor.getServer_id());
        RequestBody nationalCodeRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user.getNationalCode());
        RequestBody fullNameRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user.getName() + " " + user.getFamily());
        RequestBody genderRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user.getGender());
        RequestBody messageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), comment);
        RequestBody cellRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user.getCell());
        finalfile = file;
        Uri fileUri = Uri.fromFile(finalfile);
        RequestBody requestBodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), finalfile);

        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", finalfile.getName(), requestBodyFile);
        // The network check runs before the loading layout appears. When offline, the try-again
        // dialog replaces the request and nothing is sent.
        if (!Utility.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(activity, getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            // The retry reads the comment box again, so edits made while the
                            // dialog was open are sent. It uses the stored finalfile and the
                            // fragment's service field.
                            sendBookRequestWithFile(user, center, doctor, RequestedBookFragment.this.service, frm_request_book_edt_comment.getText().toString().trim(), finalfile);
                        }
                    });
            tryAgainCustomDialogClass.show();
        } else {
            showLoading();
            GetDataService dataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<ResponseModelJsonObjectResult> call = null;

            // A foreigner ("1") is sent without the national-code part, and "0" includes it
            // between server id and full name. The two bookRequestWithFile overloads differ only
            // by that part.
            if (user.getIs_foreigner().equals("1")) {
                call = dataService.bookRequestWithFile(jwtRequestBody, userCenterIdRequestBody, serviceRequestBody, centerIdRequestBody,
                        serverIdRequestBody, fullNameRequestBody, genderRequestBody, messageRequestBody, cellRequestBody, fileToUpload);
            } else if (user.getIs_foreigner().equals("0")) {
                call = dataService.bookRequestWithFile(jwtRequestBody, userCenterIdRequestBody, serviceRequestBody, centerIdRequestBody,
                        serverIdRequestBody, nationalCodeRequestBody, fullNameRequestBody, genderRequestBody, messageRequestBody, cellRequestBody, fileToUpload);
            }
            // enqueue sends the request in the background, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can update views directly.
            call.enqueue(new Callback<ResponseModelJsonObjectResult>() {
                @Override
                public void onResponse(@NotNull Call<ResponseModelJsonObjectResult> call, @NotNull Response<ResponseModelJsonObjectResult> response) {
                    // The loading layout is hidden before the cancel check, so the form never
                    // stays covered after a response.
                    hideLoading();
                    if (Statics.isCancelled) return;
                    if (response != null && response.body() != null) {
                        // Status "1" means the request was accepted. Any other status shows the
                        // server's message as a toast.
                        if (response.body().getStatus().equals("1")) {
                            Log.i("p24", "bookRequest responnse is : " + response.body().getResult().toString());

                            DynamicValues dynamicData = null;
                            try {
                                // When present, dynamic_values is parsed with Gson into
                                // DynamicValues. When it is absent, null is passed on to the
                                // receipt.
                                if (response.body().getResult().has("dynamic_values")){
                                    dynamicData = new Gson().fromJson(response.body().getResult().getAsJsonObject("dynamic_values").toString(), DynamicValues.class);
                                }
                                // The receipt opens only when the path book, then params, then
                                // new_bill exists. A success that lacks any step of that path
                                // hides the loading layout and leaves the form on screen.
                                if (response.body().getResult().has("book")){
                                    JSONObject jsonObject = new JSONObject(response.body().getResult().get("book").toString());
                                    if (jsonObject.has("params")){
                                        JSONObject jsonparamsObject = new JSONObject(jsonObject.getJSONObject("params").toString());
                                                if (jsonparamsObject.has("new_bill")){
                                                    JSONArray jsonArray = jsonparamsObject.getJSONArray("new_bill");
                                                    insertReceiptFragment(jsonArray.toString(), dynamicData);
                                                }
                                    }
                                }

                            } catch (JSONException e) {
                                // A malformed book object is only printed, and the user sees the
                                // form again without a message.
                                e.printStackTrace();
                            }
                        } else {
                            toastClass.toastFunction(response.body().getMessage());
                        }
                    }
                }

                // Called for transport failures such as timeouts or lost connections. It hides the
                // loading layout and, unless the request was cancelled, shows a generic error
                // toast.
                @Override
                public void onFailure(@NotNull Call<ResponseModelJsonObjectResult> call, @NotNull Throwable t) {
                    hideLoading();
                    if (Statics.isCancelled) return;
                    Log.i("p24", "bookRequest response is : error " + t.getMessage());
                    MDToast mdToast = MDToast.makeText(activity, "خطایی رخ داد مجدد تلاش کنید", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                }
            });
        }
    }

    /**
     * Sends the same fields as sendBookRequestWithFile but with no file part, and handles the
     * response in the same way.
     */
    public void sendBookRequest(User user, Center center, Doctor doctor, Service service, String comment) {

        String jwt = sessionManager.getCertificate();

        RequestBody jwtRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), jwt);
        RequestBody userCenterIdRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), center.getUser_center_id());
        RequestBody serviceRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), service.getId());
        RequestBody centerIdRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), center.getId());
        RequestBody serverIdRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), doctor.getServer_id());
        RequestBody nationalCodeRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user.getNationalCode());
        RequestBody fullNameRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user.getName() + " " + user.getFamily());
        RequestBody genderRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user.getGender());
        RequestBody messageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), comment);
        RequestBody cellRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user.getCell());

        // As in the file variant, being offline shows the try-again dialog, and a retry reads the
        // current comment text again.
        if (!Utility.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(activity, getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            sendBookRequest(user, center, doctor, RequestedBookFragment.this.service, frm_request_book_edt_comment.getText().toString().trim());
                        }
                    });
            tryAgainCustomDialogClass.show();
        } else {
            showLoading();
            GetDataService dataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<ResponseModelJsonObjectResult> call = null;

            // Follows the same foreigner rule as sendBookRequestWithFile, but uses the bookRequest
            // overloads that have no file part.
            if (user.getIs_foreigner().equals("1")) {

                call = dataService.bookRequest(jwtRequestBody, userCenterIdRequestBody, serviceRequestBody, centerIdRequestBody,
                        serverIdRequestBody, fullNameRequestBody, genderRequestBody, messageRequestBody, cellRequestBody);
            } else if (user.getIs_foreigner().equals("0")) {
                call = dataService.bookRequest(jwtRequestBody, userCenterIdRequestBody, serviceRequestBody, centerIdRequestBody,
                        serverIdRequestBody, nationalCodeRequestBody, fullNameRequestBody, genderRequestBody, messageRequestBody, cellRequestBody);

            }
            Log.d("requestBook11", "sendBookRequest: " + center.getUser_center_id());
            Log.d("requestBook12", "sendBookRequest: " + service.getId());
            Log.d("requestBook13", "sendBookRequest: " + center.getId());
            Log.d("requestBook14", "sendBookRequest: " + doctor.getServer_id());

            call.enqueue(new Callback<ResponseModelJsonObjectResult>() {
                @Override
                public void onResponse(@NotNull Call<ResponseModelJsonObjectResult> call, @NotNull Response<ResponseModelJsonObjectResult> response) {
                    hideLoading();
                    if (Statics.isCancelled) return;
                    // Retrofit gives a null body for responses that are not successful, so these
                    // return silently after the loading layout is hidden.
                    if (response.body() == null) return;
                    Log.d("ContentValues", "onResponse: "+response.body().getStatus());
                    // Status "1" leads to the same dynamic_values and new_bill handling as in the
                    // file variant, and any other status toasts the server's message.
                    if (response.body().getStatus().equals("1")) {
                        Log.i("p24", "bookRequest responnse is : " + response.body().getResult().toString());

                        DynamicValues dynamicData = null;
                        try {
                            if (response.body().getResult().has("dynamic_values")){
                                dynamicData = new Gson().fromJson(response.body().getResult().getAsJsonObject("dynamic_values").toString(), DynamicValues.class);
                            }
                            if (response.body().getResult().has("book")){
                                JSONObject jsonObject = new JSONObject(response.body().getResult().get("book").toString());
                                if (jsonObject.has("params")){
                                    JSONObject jsonparamsObject = new JSONObject(jsonObject.getJSONObject("params").toString());
                                    if (jsonparamsObject.has("new_bill")){
                                        JSONArray jsonArray = jsonparamsObject.getJSONArray("new_bill");
                                        insertReceiptFragment(jsonArray.toString(), dynamicData);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        toastClass.toastFunction(response.body().getMessage());
                    }
                }

                // A transport failure hides the loading layout and, unless the request was
                // cancelled, shows the generic error toast. The form stays filled in, so the user
                // can tap register again.
                @Override
                public void onFailure(@NotNull Call<ResponseModelJsonObjectResult> call, @NotNull Throwable t) {
                    hideLoading();
                    if (Statics.isCancelled) return;
                    Log.i("p24", "bookRequest response is : error " + t.getMessage());
                    MDToast mdToast = MDToast.makeText(activity, "خطایی رخ داد مجدد تلاش کنید", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                }
            });
        }
    }
}
