/*
 * Shows and edits the signed-in passenger's profile (nickname, gender, birth date, trade, company
 * and job, addresses, phone, email, emergency contacts and head photo), and can log the passenger
 * out. The screen is filled from the shared PassengerConst.customerInfo, while each edit collects
 * into a separate CustomerInfo that the save button sends to the server. Most text fields are
 * edited in other activities started for a result; onActivityResult matches the request code and
 * writes the returned value into the view or the pending object. The photo flow runs in order:
 * take a picture or pick one, crop it to a file, preview it, then upload that file with the next
 * save.
 */
package net.dorlevik.etrip.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.UpdateCustomerInfoResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.FileUtils;
import net.dorlevik.etrip.view.ActionSheetDialog;
import net.dorlevik.etrip.view.AlertDialog;
import net.dorlevik.etrip.view.RoundImageView;
import net.dorlevik.etrip.vo.CustomerInfo;
import net.dorlevik.etrip.vo.Origin;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private RelativeLayout title;
    @ViewInject(R.id.title_back)
    private ImageView back;
    @ViewInject(R.id.title_right)
    private TextView save;
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.personal_infor_name)
    private TextView nickName;
    @ViewInject(R.id.personal_info_sex_female)
    private RelativeLayout female;
    @ViewInject(R.id.personal_info_sex_male)
    private RelativeLayout male;
    @ViewInject(R.id.personal_infor_sexl)
    private TextView gender;
    @ViewInject(R.id.personal_infor_agel)
    private TextView age;
    @ViewInject(R.id.personal_infor_industry)
    private TextView trade;
    @ViewInject(R.id.personal_infor_professional)
    private TextView occupation;
    @ViewInject(R.id.personal_infor_companyaddress)
    private TextView compAddrName;// 公司地址
    @ViewInject(R.id.personal_infor_homeaddress)
    private TextView homeAddrName;
    @ViewInject(R.id.personal_infor_phone)
    private TextView phone;
    @ViewInject(R.id.emergency_contact_phone1)
    private TextView emergencePhone1;
    @ViewInject(R.id.emergency_contact_phone2)
    private TextView emergencePhone2;
    @ViewInject(R.id.emergency_contact_phone3)
    private TextView emergencePhone3;
    @ViewInject(R.id.personal_information_sex_layout)
    private LinearLayout sexlayout;
    @ViewInject(R.id.monitoring_layout_one)
    private RelativeLayout monitoringLayout1;
    @ViewInject(R.id.monitoring_layout_two)
    private RelativeLayout monitoringLayout2;
    @ViewInject(R.id.monitoring_layout_three)
    private RelativeLayout monitoringLayout3;
    @ViewInject(R.id.personal_info_head_img)
    private RoundImageView head_img;
    @ViewInject(R.id.email)
    private TextView email;

    /**
     * Source of the values shown on open; it is the shared PassengerConst object itself, not a
     * copy, so anything that changes it also changes what this screen reads.
     */
    private CustomerInfo customerInfo;
    /**
     * Pending edits sent on save; init seeds only the four coordinates, and the save handler fills
     * the remaining fields from the views.
     */
    private CustomerInfo updateCustomerInfo;
    /**
     * Each request code is also put under the CODE extra, so the started screen learns which
     * element it edits, and onActivityResult tells the results apart by the same number.
     */
    private static final int NAME_CHOOSE = 2;
    private static final int PHONE_EDIT = 5;
    private static final int INDUSTRY = 7;
    private static final int COM_AND_PRO = 8;
    private static final int HOME_ADDRESS = 9;
    private static final int COMPANY_ADDRESS = 16;//公司地址
    private static final int EMERGENCY_1 = 17;
    private static final int EMERGENCY_2 = 18;
    private static final int EMERGENCY_3 = 19;
    private static final int EMAIL = 20;
    private static final int CAMERA_CAPTURE = 1001; // 相机拍摄请求的 requestCode
    private static final int SELECT_FROM_ALBUM = 1002;
    private static final int CROP_PHOTO = 1003;
    /**
     * Extra key used both to send the request code out and to read the chosen value back.
     */
    private static final String CODE = "dorlevik";
    /**
     * Path of the image to crop: the camera's output file or the picked gallery file.
     */
    private String tempFilePath;
    /**
     * Output file of the last crop; shown after cropping and passed with the profile on save, and
     * it stays null until a crop has been started.
     */
    private String filePath;

    private TimePickerView pvOptions;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Starts at the current date and keeps the last picked birth date, so the picker reopens on
     * it.
     */
    private Calendar birthday = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_infomation);
        ViewUtils.inject(this);
        init();

    }

    /**
     * Copies each profile value into its view, picks the gender text and head image, splits the
     * stored emergency phones and hides the emergency-contact rows.
     */
    public void init() {
        topTitle.setText(R.string.userinfo_title);
        save.setText(R.string.change_mobile_save);
        customerInfo = new CustomerInfo();
        customerInfo = PassengerConst.customerInfo;
        updateCustomerInfo = new CustomerInfo();
        nickName.setText(customerInfo.getNickName());
        // Gender 1 shows the male label and 0 the female label; any other value leaves the gender
        // text and head image as the layout set them.
        if (customerInfo.getGender() == 1) {
            gender.setText(getResources().getString(R.string.personal_man));
            head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_header_default));
            if (!TextUtils.isEmpty(customerInfo.getPhoto())) {
                // The photo path takes the place of the "/AppService/" part of the service URL, so
                // the image is fetched from the same host; the default icon stays if loading
                // fails.
                Glide.with(this).load(Constants.SERVICE_URL.replace("/AppService/", customerInfo.getPhoto())).
                        error(R.drawable.icon_header_default).into(head_img);
            }
        } else if (customerInfo.getGender() == 0) {
            gender.setText(getResources().getString(R.string.personal_female));
            head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_header_default));
            if (!TextUtils.isEmpty(customerInfo.getPhoto())) {
                Glide.with(this).load(Constants.SERVICE_URL.replace("/AppService/", customerInfo.getPhoto())).
                        error(R.drawable.icon_header_default).into(head_img);
            }
        }
        age.setText(customerInfo.getAge());
        phone.setText(PassengerConst.mobile);
        email.setText(customerInfo.getEmail());
        trade.setText(customerInfo.getTrade());
        // Company and occupation share one view joined by "-", which the save handler splits again
        // at the first "-".
        occupation.setText(customerInfo.getCompName() + "-" + customerInfo.getOccupation());
        homeAddrName.setText(customerInfo.getHomeAddrName());
        compAddrName.setText(customerInfo.getCompAddrName());
        // Coordinates are carried over so a save without a new address pick still sends the
        // current home and company positions.
        updateCustomerInfo.setHomeLat(customerInfo.getHomeLat());
        updateCustomerInfo.setHomeLon(customerInfo.getHomeLon());
        updateCustomerInfo.setCompLat(customerInfo.getCompLat());
        updateCustomerInfo.setCompLon(customerInfo.getCompLon());
        male = (RelativeLayout) findViewById(R.id.personal_info_sex_male);
        female = (RelativeLayout) findViewById(R.id.personal_info_sex_female);
        if (!TextUtils.isEmpty(PassengerConst.customerInfo.getGuarderPhone())) {
            // Emergency phones are stored as one comma-separated string, e.g. "111,222" fills the
            // first two fields and "111,222,333" all three; with four or more parts only the first
            // field is filled.
            String[] split = PassengerConst.customerInfo.getGuarderPhone().split(",");
            if (!TextUtils.isEmpty(split[0])) {
                emergencePhone1.setText(split[0]);
                if (split.length == 2) {
                    emergencePhone1.setText(split[0]);
                    emergencePhone2.setText(split[1]);
                }
                if (split.length == 3) {
                    emergencePhone1.setText(split[0]);
                    emergencePhone2.setText(split[1]);
                    emergencePhone3.setText(split[2]);
                }
            }
        }

        monitoringLayout1.setVisibility(View.GONE);
        monitoringLayout2.setVisibility(View.GONE);
        monitoringLayout3.setVisibility(View.GONE);
    }

    /**
     * Routes each tap by view id: the save button builds and sends the update, the gender rows set
     * the gender directly, and most other rows open an editor screen whose result arrives in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right:
                // Values are read back from the views, since the editor results were written into
                // them rather than into the pending object.
                updateCustomerInfo.setNickName(nickName.getText().toString());
                updateCustomerInfo.setLevel(customerInfo.getLevel());
                // Gender is taken from the shown label: it is 1 only when the text equals the male
                // string, otherwise 0.
                int gen = 0;
                if (gender.getText().toString().equals(getResources().getString(R.string.personal_man))) {
                    gen = 1;
                }
                updateCustomerInfo.setGender(gen);
                updateCustomerInfo.setAge(age.getText().toString());
                updateCustomerInfo.setTrade(trade.getText().toString());
                String job = occupation.getText().toString();
                // Splits at the first "-": "Acme-Driver" gives company "Acme" and occupation
                // "Driver".
                int index = job.indexOf("-");
                updateCustomerInfo.setCompName(job.substring(0, index));
                updateCustomerInfo.setOccupation(job.substring(index + 1));
                updateCustomerInfo.setHomeAddrName(homeAddrName.getText().toString());
                updateCustomerInfo.setCompAddrName(compAddrName.getText().toString());
                // Phones are joined only from consecutive filled fields starting at the first;
                // with fields one and three filled but two empty, only the first is sent, and with
                // the first empty no phone is set.
                if ((!TextUtils.isEmpty(emergencePhone1.getText().toString()))
                        && (!TextUtils.isEmpty(emergencePhone2.getText().toString()))
                        && (!TextUtils.isEmpty(emergencePhone3.getText().toString()))) {
                    updateCustomerInfo.setGuarderPhone(emergencePhone1.getText() + "," + emergencePhone2.getText() + "," + emergencePhone3.getText());
                    // Fields whose numbers were included are disabled and made unfocusable.
                    emergencePhone1.setEnabled(false);
                    emergencePhone1.setFocusable(false);
                    emergencePhone2.setEnabled(false);
                    emergencePhone2.setFocusable(false);
                    emergencePhone3.setEnabled(false);
                    emergencePhone3.setFocusable(false);
                } else if ((!TextUtils.isEmpty(emergencePhone1.getText().toString()))
                        && (!TextUtils.isEmpty(emergencePhone2.getText().toString()))) {
                    updateCustomerInfo.setGuarderPhone(emergencePhone1.getText() + "," + emergencePhone2.getText());
                    emergencePhone1.setEnabled(false);
                    emergencePhone1.setFocusable(false);
                    emergencePhone2.setEnabled(false);
                    emergencePhone2.setFocusable(false);
                } else if (!TextUtils.isEmpty(emergencePhone1.getText().toString())) {
                    updateCustomerInfo.setGuarderPhone(emergencePhone1.getText().toString());
                    emergencePhone1.setEnabled(false);
                    emergencePhone1.setFocusable(false);
                }
                updateCustomerInfo.setEmail(email.getText().toString().trim());
                // Sends the collected edits together with the cropped image path.
                updateCustomerInfo(updateCustomerInfo);
                break;
            case R.id.personal_infor_sexl_layout:
                // Opens the inline gender chooser; picking a gender or pressing back hides it
                // again.
                sexlayout.setVisibility(View.VISIBLE);
                break;
            case R.id.personal_info_sex_female:
                // Stores the choice right away and updates the label, which the save handler reads
                // back.
                updateCustomerInfo.setGender(0);
                gender.setText(getResources().getString(R.string.personal_female));
                sexlayout.setVisibility(View.GONE);
                break;
            case R.id.personal_info_sex_male:
                updateCustomerInfo.setGender(1);
                gender.setText(getResources().getString(R.string.personal_man));
                sexlayout.setVisibility(View.GONE);
                break;
            case R.id.personal_infor_age_layout:
                showDatePicker();
                break;
            case R.id.personal_infor_name_layout:
                Intent namechoose = new Intent(this, ElementChooseActivity.class);
                namechoose.putExtra(CODE, NAME_CHOOSE);
                startActivityForResult(namechoose, NAME_CHOOSE);
                break;
            case R.id.personal_infor_phone_layout:
                Intent editphone = new Intent(this, ChangeMobileActivity.class);
                editphone.putExtra(CODE, PHONE_EDIT);
                startActivityForResult(editphone, PHONE_EDIT);
                break;
            case R.id.personal_infor_industry_layout:
                Intent tradeLayout = new Intent(this, ElementChooseActivity.class);
                tradeLayout.putExtra(CODE, INDUSTRY);
                startActivityForResult(tradeLayout, INDUSTRY);
                break;
            case R.id.personal_infor_professional_layout:
                Intent professionlaLayout = new Intent(this, ElementChooseActivity.class);
                professionlaLayout.putExtra(CODE, COM_AND_PRO);
                startActivityForResult(professionlaLayout, COM_AND_PRO);
                break;
            case R.id.personal_infor_homeaddress_layout:
                // Opens the location screen at the current home position with the HOME code; its
                // result comes back with result code 1.
                Intent homeAddressLayout = new Intent(this, TerminalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("pointLat", customerInfo.getHomeLat());
                bundle.putDouble("pointLon", customerInfo.getHomeLon());
                bundle.putInt("code", TerminalActivity.HOME);
                homeAddressLayout.putExtras(bundle);
                startActivityForResult(homeAddressLayout, HOME_ADDRESS);
                break;
            case R.id.personal_info_head_img:
                // Offers album and camera as two sheet items sharing one listener, which passes
                // the tapped position on to showPickPhotoFrom.
                ActionSheetDialog actionSheet = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).isAutoDismiss(true);
                ActionSheetDialog.OnSheetItemClickListener sheetItemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        showPickPhotoFrom(position);
                    }
                };
                actionSheet.addSheetItem(getString(R.string.select_from_album),
                        ActionSheetDialog.SheetItemColor.RED, sheetItemClickListener);
                actionSheet.addSheetItem(getString(R.string.take_photo),
                        ActionSheetDialog.SheetItemColor.RED, sheetItemClickListener);
                actionSheet.show();
                break;
            case R.id.personal_infor_companyaddress_layout:
                Intent intent = new Intent(this, TerminalActivity.class);
                Bundle bundleTracer = new Bundle();
                bundleTracer.putDouble("pointLat", customerInfo.getCompLat());
                bundleTracer.putDouble("pointLon", customerInfo.getCompLon());
                bundleTracer.putInt("code", TerminalActivity.COMPANY);
                intent.putExtras(bundleTracer);
                startActivityForResult(intent, COMPANY_ADDRESS);
                break;
            case R.id.monitoring_layout_one:
                Intent emergency_1 = new Intent(PersonalInformationActivity.this, ElementChooseActivity.class);
                emergency_1.putExtra(CODE, EMERGENCY_1);
                startActivityForResult(emergency_1, EMERGENCY_1);
                break;
            case R.id.monitoring_layout_two:
                Intent emergency_2 = new Intent(PersonalInformationActivity.this, ElementChooseActivity.class);
                emergency_2.putExtra(CODE, EMERGENCY_2);
                startActivityForResult(emergency_2, EMERGENCY_2);
                break;
            case R.id.monitoring_layout_three:
                Intent emergency_3 = new Intent(PersonalInformationActivity.this, ElementChooseActivity.class);
                emergency_3.putExtra(CODE, EMERGENCY_3);
                startActivityForResult(emergency_3, EMERGENCY_3);
                break;
            // Logging out asks for confirmation first.
            case R.id.personal_exit:
                showSureDialog();
                break;
            case R.id.email_layout:
                Intent emailLayout = new Intent(this, ElementChooseActivity.class);
                emailLayout.putExtra(CODE, EMAIL);
                startActivityForResult(emailLayout, EMAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Position 1 starts the system image picker; every other position asks for the camera
     * permission first and takes a photo only once it is granted.
     */
    private void showPickPhotoFrom(int position) {
        if (position == 1) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, SELECT_FROM_ALBUM);

        } else {
            AndPermission.with(this).runtime().permission("android.permission.CAMERA").onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    takePhoto();
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    UiManager.getInstance().showShortToast(getString(R.string.camera_permission_denied));
                }
            }).start();
        }
    }

    /**
     * Builds a timestamped .jpg path in the media cache folder, or in the external storage root
     * when that folder is null, and asks the camera to write the full image there.
     */
    private void takePhoto() {
        try {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File cacheDir = FileUtils.getMediaSdCacheDir();
            if (cacheDir != null) {
                tempFilePath = cacheDir.getPath() + "/image" + System.currentTimeMillis() + ".jpg";
            } else {
                tempFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/image" + System.currentTimeMillis() + ".jpg";
            }
            // The camera app receives a content URI from FileProvider7 instead of a raw file path.
            i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, new File(tempFilePath)));
            startActivityForResult(i, CAMERA_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            UiManager.getInstance().showShortToast(getString(R.string.camera_permission_denied));
        }
    }

    /**
     * Runs the system crop action on tempFilePath and saves the result in a new timestamped file
     * whose path is kept in filePath.
     */
    private void cropPhoto() {
        // Nothing to crop when no photo path was recorded.
        if (TextUtils.isEmpty(tempFilePath)) {
            return;
        }
        Intent i = new Intent("com.android.camera.action.CROP");
        FileProvider7.setIntentDataAndType(this, i, "image/*", new File(tempFilePath), true);
        i.putExtra("scale", true);
        // Asks for a square 1:1 crop scaled to 210 by 210 pixels and saved as JPEG.
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 210);
        i.putExtra("outputY", 210);
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        File cacheDir = FileUtils.getMediaSdCacheDir();
        if (cacheDir != null) {
            filePath = cacheDir.getPath() + "/image" + System.currentTimeMillis() + ".jpg";
        } else {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/image" + System.currentTimeMillis() + ".jpg";
        }
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        startActivityForResult(i, CROP_PHOTO);
    }

    /**
     * Uploads the profile and image path; on success the returned customer info goes to
     * updateCustomerLocation and the screen closes, so the finish waits for a successful reply.
     */
    private void updateCustomerInfo(CustomerInfo customerInfo) {
        ApiRequest.getInstance().updateCustomerInfo(customerInfo, filePath)
                .subscribe(new ApiCallBack<UpdateCustomerInfoResponse>(this, R.string.progress_update_customer_info) {
                    @Override
                    public void onSuccess(UpdateCustomerInfoResponse response) {
                        PersonalInformationActivity.this.updateCustomerLocation(response.getCustomerInfo());
                        PersonalInformationActivity.this.finish();

                    }
                });
    }

    /**
     * Confirmed logout deletes the stored passenger data, removes the saved token and exits the
     * application.
     */
    public void showSureDialog() {
        new AlertDialog(this).builder()
                .setCanceledOnTouchOutside(false).setCancelable(false)
                .setMsg(getString(R.string.personal_exit_sure))
                .setPositiveButton(getString(R.string.origin_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DbManager.getInstance().deletePassengerInfo();
                        // commit writes the token removal synchronously, so it is done before the
                        // exit call that follows.
                        getSharedPreferences("cookie", MODE_PRIVATE).edit().remove("token").commit();
                        CustomAppllication.getInstance().exit();
                    }
                }).setNegativeButton(getString(R.string.personal_exit_cancel), new View.OnClickListener() {
            // Cancelling has no action of its own.
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the open gender chooser first; only a second back leaves the screen.
        if (sexlayout.getVisibility() == View.VISIBLE) {
            sexlayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles every returned editor value first, then the photo steps; each branch checks its own
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gender chooser is always hidden when any screen returns.
        sexlayout.setVisibility(View.GONE);
        if (requestCode == NAME_CHOOSE && resultCode == RESULT_OK) {
            nickName.setText((data.getExtras()).getString(CODE));
        } else if (requestCode == PHONE_EDIT && resultCode == RESULT_OK) {
            phone.setText(PassengerConst.mobile);
        } else if (requestCode == INDUSTRY && resultCode == RESULT_OK) {
            trade.setText((data.getExtras()).getString(CODE));
        } else if (requestCode == COM_AND_PRO && resultCode == RESULT_OK) {
            String company = (data.getExtras()).getString("company");
            String profession = (data.getExtras()).getString("profession");
            occupation.setText(company + "-" + profession);
        } else if (requestCode == HOME_ADDRESS && resultCode == 1) {
            Origin origin = new Origin();
            origin = (Origin) data.getSerializableExtra(CODE);
            // Stores the name as "address:addressName" along with the new coordinates, and shows
            // that joined text.
            updateCustomerInfo.setHomeAddrName(origin.getAddress() + ":" + origin.getAddressName());
            updateCustomerInfo.setHomeLat(origin.getPointLat());
            updateCustomerInfo.setHomeLon(origin.getPointLon());
            homeAddrName.setText(updateCustomerInfo.getHomeAddrName());
        } else if (requestCode == COMPANY_ADDRESS && resultCode == 1) {
            Origin origin = new Origin();
            origin = (Origin) data.getSerializableExtra(CODE);
            updateCustomerInfo.setCompAddrName(origin.getAddress() + ":" + origin.getAddressName());
            updateCustomerInfo.setCompLat(origin.getPointLat());
            updateCustomerInfo.setCompLon(origin.getPointLon());
            compAddrName.setText(updateCustomerInfo.getCompAddrName());
        } else if (requestCode == EMERGENCY_1 && resultCode == RESULT_OK) {
            emergencePhone1.setText((data.getExtras()).getString(CODE));
        } else if (requestCode == EMERGENCY_2 && resultCode == RESULT_OK) {
            emergencePhone2.setText((data.getExtras()).getString(CODE));
        } else if (requestCode == EMERGENCY_3 && resultCode == RESULT_OK) {
            emergencePhone3.setText((data.getExtras()).getString(CODE));
        } else if (requestCode == EMAIL && resultCode == RESULT_OK) {
            email.setText((data.getExtras()).getString(CODE));
        }
        // Photo steps chain through results: a camera result starts cropping, an album pick finds
        // the file path and then crops, and a crop result shows the new image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CAPTURE:
                    // The camera already wrote to tempFilePath, so the crop can start at once.
                    cropPhoto();
                    break;
                case SELECT_FROM_ALBUM:
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    // The file path is read from the media DATA column of the picked content URI.
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    try {
                        Cursor cursor = cr.query(uri, null, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                            // A result without a DATA column is rejected before tempFilePath
                            // changes, so an earlier path is not cropped by mistake.
                            if (columnIndex == -1) {
                                cursor.close();
                                UiManager.getInstance().showShortToast(getString(R.string.select_photo_error));
                                return;
                            }
                            tempFilePath = cursor.getString(columnIndex);
                            cursor.close();
                        } else {
                            // With no cursor the URI's own path is used as the file path.
                            tempFilePath = uri.getPath();
                        }
                    } catch (Exception e) {
                        // An unreadable pick is dropped as a missing DATA column is, so no crop
                        // runs on the path of an earlier photo.
                        e.printStackTrace();
                        UiManager.getInstance().showShortToast(getString(R.string.select_photo_error));
                        return;
                    }
                    cropPhoto();
                    break;
                case CROP_PHOTO:
                    // Shows the cropped file as the new head image; it is uploaded only with the
                    // next save.
                    Glide.with(this).load(filePath).into(head_img);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one in UiManager.
        UiManager.getInstance().setCurActivityName(ActName.PERSONAL);
    }

    /**
     * Builds the birth date picker on the custom layout, starting at the last picked date; its
     * finish button calls returnData, which passes the chosen date to the onTimeSelect listener of
     * initPicker, then closes.
     */
    private void showDatePicker() {
        pvOptions = initPicker().setDate(birthday)
                .setLayoutRes(R.layout.customer_time_picker_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的控件初始化及事件处理
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                        // Cancel closes the picker without passing a date back.
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.dismiss();
                            }
                        });
                    }
                }).build();
        pvOptions.show();
    }

    /**
     * Sets up a year-month-day picker with no unit labels, limited to dates up to today, and with
     * a listener that stores the pick.
     */
    private TimePickerBuilder initPicker() {
        return new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date becomes the age value as text, e.g. a pick of 3 May 1990 shows
                // and stores "1990-05-03".
                birthday.setTime(date);
                updateCustomerInfo.setAge(sdf.format(birthday.getTime()));
                age.setText(sdf.format(birthday.getTime()));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setRangDate(null, Calendar.getInstance())
                .setContentTextSize(15)
                .setDividerColor(ContextCompat.getColor(this, R.color.line_gray))
                .setBgColor(ContextCompat.getColor(this, R.color.bg_gray))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.bg_bar_gray))
                .setTitleColor(ContextCompat.getColor(this, R.color.text_black))
                .setCancelColor(ContextCompat.getColor(this, R.color.text_gray))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.text_black));
    }
}
