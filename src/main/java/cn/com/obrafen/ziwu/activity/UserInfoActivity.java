/*
 * Shows and edits the signed-in user's profile: nickname, birthday, gender, occupation, city and
 * education, plus the avatar. initView loads the bundled city tree, shows the avatar passed in the
 * intent and asks UserFocusAndFansPresenter for the profile, and onLoginInfoLoaded fills the labels and fields from the
 * LoginBean it receives. Each row click opens a picker or popup whose result lands in a field;
 * updateField then refreshes one label and sends the whole profile through the shared params map.
 * An avatar change passes through requestPermission, openPhotoPicker, onActivityResult and
 * uploadAvatar, and the inherited AvatarUploadPresenter reports the upload to onAvatarUploaded.
 */
package cn.com.obrafen.ziwu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.callback.UploadAvatarView;
import app.ui.callback.UserFocusAndFansView;
import app.user.presenter.AvatarUploadPresenter;
import app.user.presenter.UserFocusAndFansPresenter;
import app.util.GlideImageLoader;
import app.util.PrefsUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.CityBean;
import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.UpLoadUserAvatarBean;
import cn.com.obrafen.ziwu.bean.UserFocusAndFansBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;
import cn.com.obrafen.ziwu.pop.UpdateUserInfoPopup;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements both view callbacks; profile edits go through the separate UserFocusAndFansPresenter, while the
 * avatar upload uses the presenter built by createPresenter.
 */
public class UserInfoActivity extends BaseActivity<AvatarUploadPresenter> implements UploadAvatarView, UserFocusAndFansView {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.tv_user_birthday)
    TextView tvUserBirthday;
    @BindView(R.id.tv_user_gender)
    TextView tvUserGender;
    @BindView(R.id.tv_user_profession)
    TextView tvUserProfession;
    @BindView(R.id.tv_user_city)
    TextView tvUserCity;
    @BindView(R.id.tv_user_education)
    TextView tvUserEducation;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;


    /**
     * Both permissions must be held before the photo picker opens, and requestPermission checks
     * them together.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Handed to the photo picker and matched again in onActivityResult, so the two uses must stay
     * equal.
     */
    private int photoRequestCode = 101;
    private static final int PERMISSION_REQUEST_CODE = 1001;
    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    private UpdateUserInfoPopup updatePopup;
    /**
     * One map is reused for every profile request, so each update carries all seven fields, not
     * just the edited one.
     */
    private final HashMap<String, String> params = new HashMap<>();
    //男女
    private List<String> genders = new ArrayList<>();
    //学历在这个页面写
    private List<String> educations = new ArrayList<>();
    //生日
    private String birthdayDisplay = "";//显示的时间
    /**
     * Birthday in the yyyy-MM-dd form sent in requests, while birthdayDisplay holds the label
     * text.
     */
    private String birthdayValue = "";   //传递的时间值
    //性别
    private String genderText = "";
    private String nickname;
    //职业
    private String occupation = "";
    private String extra = "";
    //学历
    private String educationText = "";
    //省
    private String provinceId = "";
    //市
    private String cityId = "";

    private String cityName;
    /**
     * Parallel lists filled by loadCityData: index i in provinceNames, provinceIds, cityNames and
     * cityIds always refers to the same province, and cityNames.get(i) lines up entry for entry
     * with cityIds.get(i).
     */
    private List<String> provinceNames = new ArrayList<>();
    private final List<List<String>> cityNames = new ArrayList<>();
    private List<String> provinceIds = new ArrayList<>();
    private final List<List<String>> cityIds = new ArrayList<>();
    private UserFocusAndFansPresenter userPresenter;
    private String avatarUrl;
    /**
     * Shared by the gender and education pickers; each click on either row replaces it with a new
     * one.
     */
    private OptionsPickerView<String> pickerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public AvatarUploadPresenter createPresenter() {
        return new AvatarUploadPresenter(this);
    }

    @Override
    public void initView() {


        // Must run before the city row is used, since the city picker reads the lists this fills.
        loadCityData();

        PrefsUtils.init(this);

        // The avatar extra is optional; without it no image is loaded here.
        String avatar = getIntent().getStringExtra("avatar");
        nickname = getIntent().getStringExtra("nickname");
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(UserInfoActivity.this)
                    .load(avatar)
                    .apply(new RequestOptions().circleCrop())
                    .into(ivUserAvatar);
        }

        //标题
        tvTitle.setText("个人资料");
        userPresenter = new UserFocusAndFansPresenter(this);

        // params is still empty at this point, so this request is built from an empty map.
        loadUserInfo();

        // Education labels in code order: positions 0, 1 and 2 match the codes "1", "2" and "3"
        // used by updateField and onLoginInfoLoaded.
        educations.add("高中及以下");
        educations.add("本科");
        educations.add("研究生及以上");

        //性别
        genders.add("男");
        // Position 0 matches sex code "1" and position 1 matches "2".
        genders.add("女");

    }

    private void loadUserInfo() {
        userPresenter.loadUserInfo(requestParams(params));

    }


    /**
     * Builds a multipart form: the image part plus five text parts holding the stored uid and
     * token and three fixed values.
     */
    private void uploadAvatar(File file) {
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The key carries the file name after the field name with embedded quotes, so a part
        // header that quotes the key also names the file; a photo named IMG.jpg gives the key
        // upfile";filename="IMG.jpg.
        map.put("upfile\";filename=\"" + file.getName(), body);
        map.put("uid", toTextBody(PrefsUtils.getUid()));
        map.put("token", toTextBody(PrefsUtils.getToken()));
        map.put("appid", toTextBody("3"));
        map.put("type", toTextBody("ANDROID"));
        map.put("outputformat", toTextBody("1"));

        presenter.uploadAvatar(map);
    }


    @Override
    public void onAvatarUploaded(UpLoadUserAvatarBean bean) {
        // Keeps the returned preview URL, then passes the string "updateRTMUser" to
        // EventBus.getDefault().post.
        avatarUrl = bean.getPreviewurl();
        EventBus.getDefault().post("updateRTMUser");
    }

    @Override
    public void onFocusAndFansLoaded(UserFocusAndFansBean bean) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks are ignored; only the first returned photo
        // is used.
        if (requestCode == photoRequestCode && resultCode == -1) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && resultPhotos.size() > 0) {
                String imgPath = resultPhotos.get(0).path;
                File file = new File(imgPath);

                // Shows the chosen file locally before the upload result arrives.
                Glide.with(UserInfoActivity.this)
                        .load(file)
                        .apply(new RequestOptions().circleCrop())
                        .into(ivUserAvatar);

                uploadAvatar(file);
            }

        }
    }

    /**
     * Sex "1" and "2" pick the two gender labels and any other code leaves that label unchanged;
     * education "1" and "2" pick the first two labels and every other value shows the third. The
     * fields that updateField sends are set from the profile too, so an edit of one field keeps the
     * others.
     */
    @Override
    public void onLoginInfoLoaded(LoginBean bean) {
        LoginBean.UserInfoBean user_info = bean.getUserInfo();
        if (user_info != null) {
            tvUserPhone.setText(user_info.getPhone());
            tvUserNickname.setText(user_info.getNickname());
            tvUserBirthday.setText(user_info.getBirthday());

            String sex = user_info.getSex();
            if (sex.equals("1")) {
                tvUserGender.setText("男");
            } else if (sex.equals("2")) {
                tvUserGender.setText("女");
            }

            String education = user_info.getEducation();
            if (education.equals("1")) {
                tvUserEducation.setText("高中及以下");
            } else if (education.equals("2")) {
                tvUserEducation.setText("本科");
            } else {
                tvUserEducation.setText("研究生及以上");
            }
            tvUserProfession.setText(user_info.getOccupation());
            tvUserCity.setText(user_info.getProvince_str());

            nickname = user_info.getNickname();
            birthdayValue = user_info.getBirthday();
            genderText = sex;
            occupation = user_info.getOccupation();
            educationText = education;
        }
    }

    @Override
    public void onInvited() {

    }

    /**
     * Shows the success toast when the profile update succeeds.
     */
    @Override
    public void onProfileSaved() {
        ToastUtils.show(UserInfoActivity.this, "修改成功");
    }

    @OnClick({R.id.iv_back, R.id.cl_user_avatar, R.id.cl_user_nickname, R.id.cl_user_birthday, R.id.cl_user_gender, R.id.cl_user_profession, R.id.cl_user_education, R.id.cl_user_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Returns RESULT_OK with an empty intent; onKeyUp gives the same result for the
                // hardware back key.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.cl_user_avatar:
                requestPermission();
                break;
            case R.id.cl_user_nickname:
                showUpdatePopup(UpdateUserInfoPopup.MODE_NICKNAME);
                break;
            case R.id.cl_user_birthday:
                // The callback stores the chosen date twice, once formatted for the label and once
                // for the request, then sends the update as type 2.
                TimePickerBuilder wheelTime = new TimePickerBuilder(UserInfoActivity.this, (date, v) -> {
                    birthdayDisplay = toChineseDate(date);
                    birthdayValue = toIsoDate(date);
                    updateField(UpdateUserInfoPopup.MODE_BIRTHDAY);
                });

                wheelTime.build().show();
                break;
            case R.id.cl_user_city:
                // The callback maps the selected positions to ids: options1 indexes provinces and
                // options2 the cities of that province, so options1 1 and options2 0 give
                // provinceIds[1], cityIds[1][0] and the label cityNames[1][0]; options3 is unused.
                OptionsPickerView<String> cityPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                    String opt1txt;
                    String opt2txt;
                    String opt3txt;
                    // Empty lists fall back to "" so nothing is read from a list that loadCityData
                    // left empty.
                    if (provinceIds.size() > 0) {
                        opt1txt = provinceIds.get(options1);
                    } else {
                        opt1txt = "";
                    }
                    if (cityIds.size() > 0
                            && cityIds.get(options1).size() > 0) {
                        opt2txt = cityIds.get(options1).get(options2);
                    } else {
                        opt2txt = "";
                    }
                    if (cityNames.size() > 0
                            && cityNames.get(options1).size() > 0) {
                        opt3txt = cityNames.get(options1).get(options2);
                    } else {
                        opt3txt = "";
                    }

                    provinceId = opt1txt;
                    cityId = opt2txt;
                    cityName = opt3txt;

                    updateField(UpdateUserInfoPopup.MODE_CITY);
                })
                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20)
                        .build();
                // Two levels: province names, and for each province its own list of city names.
                cityPicker.setPicker(provinceNames, cityNames);
                cityPicker.show();
                break;
            case R.id.cl_user_profession:
                showUpdatePopup(UpdateUserInfoPopup.MODE_OCCUPATION);
                break;
            case R.id.cl_user_gender:
                // The callback trims the chosen label into genderText; updateField later turns it
                // into a code.
                pickerView = new OptionsPickerBuilder(this,
                        (options1, options2, options3, v) -> {
                            String tx = genders.get(options1).trim();
                            genderText = tx;
                            updateField(UpdateUserInfoPopup.MODE_GENDER);
                        }
                ).build();
                pickerView.setPicker(genders);
                pickerView.show();
                break;
            case R.id.cl_user_education:
                pickerView = new OptionsPickerBuilder(this,
                        (options1, options2, options3, v) -> {
                            String tx = educations.get(options1).trim();
                            educationText = tx;
                            updateField(UpdateUserInfoPopup.MODE_EDUCATION);

                        }
                ).build();
                pickerView.setPicker(educations);
                pickerView.show();
                break;
        }
    }

    /**
     * Parses the bundled city.json into the four parallel lists; the expected shape is an object
     * whose data field holds a cityList array of provinces, each with an area name, an id and
     * children.
     */
    private void loadCityData() {
        String provinceCityJson = readAsset("city.json");

        List<CityBean> items = new ArrayList<>();
        List<String> provinceNames = new ArrayList<>();
        List<String> provinceIds = new ArrayList<>();
        try {
            JSONObject reader = new JSONObject(provinceCityJson);
            JSONObject data = reader.optJSONObject("data");
            JSONArray cityList = data.optJSONArray("cityList");

            Gson gson = new Gson();
            // requireNonNull throws when cityList is absent instead of looping over nothing.
            for (int i = 0; i < Objects.requireNonNull(cityList).length(); i++) {
                JSONObject object = cityList.optJSONObject(i);
                CityBean bean = gson.fromJson(object.toString(), CityBean.class);
                items.add(bean);
                provinceNames.add(bean.getArea_name());
                provinceIds.add(bean.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The province lists are replaced, but cityNames and cityIds are final and only appended
        // to, so this runs once, from initView.
        this.provinceNames = provinceNames;
        this.provinceIds = provinceIds;
        for (int i = 0; i < items.size(); ++i) {
            List<String> childNames = new ArrayList<>();
            List<String> childIds = new ArrayList<>();
            for (int j = 0; j < items.get(i).getChildren().size(); ++j) {
                String areaName = items.get(i).getChildren().get(j).getArea_name();
                String id = items.get(i).getChildren().get(j).getId();
                childNames.add(areaName);
                childIds.add(id);
            }
            this.cityNames.add(childNames);
            this.cityIds.add(childIds);
        }

    }

    /**
     * Returns the asset's text with line breaks dropped, since lines are joined without
     * separators; a read error returns whatever was read before it, possibly nothing.
     */
    public String readAsset(String path) {
        StringBuilder text = new StringBuilder();
        try {
            AssetManager am = getAssets();
            //使用IO流读取json文件内容
            try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(path)))) {
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * With both permissions held the picker opens at once; otherwise a dialog explains the need,
     * and its positive button requests them with PERMISSION_REQUEST_CODE.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private void requestPermission() {
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            openPhotoPicker();
        } else {
            new AlertDialog.Builder(UserInfoActivity.this)
                    .setMessage("如果您要使用更换头像功能，需要申请相机和存储的权限")
                    .setPositiveButton("去授权", (dialog, which) -> ActivityCompat.requestPermissions(UserInfoActivity.this, PERMISSIONS, PERMISSION_REQUEST_CODE))
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
        }
    }

    /**
     * Stores the nickname that updateField shows for type 1 and sends with every update.
     */
    public void setNickname(String name) {
        nickname = name;
    }

    /**
     * Stores the occupation that updateField shows for type 4 and sends with every update.
     */
    public void setOccupation(String occu) {
        occupation = occu;
    }

    /**
     * Type codes: 1 nickname, 2 birthday, 3 gender, 4 occupation, 5 city, 6 education; any other
     * value skips the label but still sends. Gender and education text are turned into codes only
     * after the label is set, so the label keeps the readable text.
     */
    @SuppressLint("SetTextI18n")
    public void updateField(int type) {
        switch (type) {
            case UpdateUserInfoPopup.MODE_NICKNAME:
                tvUserNickname.setText(nickname);
                break;

            case UpdateUserInfoPopup.MODE_BIRTHDAY:
                tvUserBirthday.setText(birthdayDisplay);
                break;

            case UpdateUserInfoPopup.MODE_GENDER:
                tvUserGender.setText(genderText);
                break;

            case UpdateUserInfoPopup.MODE_OCCUPATION:
                tvUserProfession.setText(occupation);
                break;

            case UpdateUserInfoPopup.MODE_CITY:
                tvUserCity.setText(cityName);
                break;

            case UpdateUserInfoPopup.MODE_EDUCATION:
                tvUserEducation.setText(educationText);
                break;
        }

        //已是编码时保持不变
        String sex;
        // Accepting the code as well keeps later updates stable: picking the male label gives "1",
        // and a later edit of another field sees "1" and keeps it; any other value becomes "2".
        if (genderText.equals("男") || genderText.equals("1")) {
            sex = "1";
        } else {
            sex = "2";
        }
        genderText = sex;


        String edu = "";
        // Same scheme for education: the first label or "1" gives "1", the second label or "2"
        // gives "2", and everything else "3".
        if (educationText.equals("高中及以下") || educationText.equals("1")) {
            edu = "1";
        } else if (educationText.equals("本科") || educationText.equals("2")) {
            edu = "2";
        } else {
            edu = "3";
        }
        educationText = edu;

        //更新个人信息
        params.put("nickname", nickname);
        // Fields not chosen in this session are sent as onLoginInfoLoaded set them; province and
        // city ids are not in the profile, so they keep their starting values.
        params.put("birthday", birthdayValue);
        params.put("sex", genderText);
        params.put("occupation", occupation);
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("education", educationText);

        userPresenter.updateProfile(requestParams(params));


    }


    //更新数据
    private void showUpdatePopup(int type) {
        // The popup is built once with the nickname and occupation current at that moment and
        // reused afterwards; setMode receives 1 from the nickname row and 4 from the profession
        // row.
        if (updatePopup == null) {
            updatePopup = new UpdateUserInfoPopup(this, nickname, occupation);
            updatePopup.showPopupWindow();
            updatePopup.setMode(type);
        }
        updatePopup.showPopupWindow();
        updatePopup.setMode(type);
    }

    //图片选择
    private void openPhotoPicker() {
        // Calls EasyPhotos.createAlbum with GlideImageLoader and the app's file provider authority; the chain ends by
        // passing photoRequestCode, which onActivityResult matches.
        EasyPhotos.createAlbum(UserInfoActivity.this, true, false, GlideImageLoader.getInstance())
                .setFileProviderAuthority("cn.com.obrafen.ziwu.fileprovider")
                .start(photoRequestCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts on key release and gives the caller the same RESULT_OK as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions along with this activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, UserInfoActivity.this);
    }


    private String toChineseDate(Date time) {
        // Label format: four-digit year, two-digit month and two-digit day, each followed by its
        // Chinese unit character.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(time);
    }

    // 转换成需要传递得时间
    private String toIsoDate(Date time) {
        // Request format: zero-padded year-month-day joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }

    /**
     * Wraps a form value as a text/plain part for uploadAvatar.
     */
    public RequestBody toTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
