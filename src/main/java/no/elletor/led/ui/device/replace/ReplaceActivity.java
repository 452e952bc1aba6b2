/*
 * Runs the device replacement flow. It reads the id of the device to replace from the launching
 * intent, observes that device through a DeviceSelectionViewModel shared with its fragments, and
 * uses showStep to put one of three step fragments into fragment_container. The search step calls
 * onDeviceSelected to move on to the details step, where a PrepareJob runs. Back and home presses
 * read that fragment's job and ask for confirmation while it is Processing. The options menu
 * starts a QR scan for the old device's type, and ReplaceQrIntentRunnable handles the result on a
 * background thread. onCreate creates viewModel.device and viewModel.deviceLive before the first
 * showStep, because every fragment observes them as soon as its view is built.
 */
package no.elletor.led.ui.device.replace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import app.home.VersionCheckActivity;
import app.device.replace.ReplaceQrIntentRunnable;
import app.automation.viewmodel.DeviceChangeObserver2;
import app.automation.viewmodel.DeviceSelectionViewModel;
import app.core.AppState;
import app.core.DataModelManager;
import app.control.job.sync.Job;
import app.control.job.sync.PrepareJob;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;

import no.elletor.led.ui.device.pair.QRCodeScanActivity;
import androidx.lifecycle.ViewModelProviders;

public class ReplaceActivity extends VersionCheckActivity implements ReplaceSearchDeviceFragment.DeviceSelectionListener {

    @BindView(R.id.device_name)
    public TextView deviceNameTextview;
    @BindView(R.id.testing_button)
    public Button testingButton;

    /**
     * Holds the device being replaced. It stays null until the view model emits a non-null value,
     * and the QR menu item does nothing while it is null.
     */
    public Device device = null;
    public DeviceSelectionViewModel viewModel;
    /**
     * Holds the fragment last committed by showStep. onBackPressed and the home item read its job
     * when it is a ReplaceDetailsFragment.
     */
    public Fragment currentFragment = null;

    public ActivityResultLauncher<Intent> qrLauncher;

    public ReplaceActivity() {
        super();
        // The launcher is registered in the constructor because activity result launchers must be
        // registered before the activity is started; registering later throws.
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> callback = new QrHandler() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Cancelled scans and results without data are ignored.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // The runnable receives the QrHandler itself, and its outer field leads
                        // back to this activity.
                        AppState.runInBackground(new ReplaceQrIntentRunnable(this, data));
                    }
                }
            }
        };
        this.qrLauncher = registerForActivityResult(contract, callback);
    }

    /**
     * 打开指定的替换步骤的页面
     */
    public void showStep(int step) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        this.deviceNameTextview.setVisibility(View.VISIBLE);
        // Step 1 shows the details fragment and step 99 the testing fragment. Any other value,
        // such as 0 from onCreate, shows the search fragment and hides the device name.
        switch (step) {
            case 1:
                this.currentFragment = ReplaceDetailsFragment.newInstance();
                break;
            case 99:
                this.currentFragment = ReplaceTestingFragment.newInstance();
                break;
            default:
                this.deviceNameTextview.setVisibility(View.INVISIBLE);
                this.currentFragment = ReplaceSearchDeviceFragment.newInstance();
                break;
        }

        // Nothing is added to the back stack, so the new step replaces the old one and a back
        // press leaves the activity instead of returning to an earlier step.
        transaction.replace(R.id.fragment_container, currentFragment, null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * 显示取消设备替换的提示窗口
     *
     * @param job 当前正在执行的任务
     */
    public final void showCancelDialog(final PrepareJob job) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.replace_cancel_alert_msg);
        // Because the dialog is not cancelable, it closes only through one of its two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (job != null) {
                    job.cancel();
                }
                // This calls the superclass handler directly. Calling this class's onBackPressed
                // would see the job still Processing and show this dialog again.
                ReplaceActivity.super.onBackPressed();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /* DeviceSelectionListener */

    @Override
    public void onDeviceSelected(Device device) {
        // 从设备搜索的步骤切换到替换确定步骤
        showStep(1);

        // 如果2个设备都获取正常的时候，显示要替换的设备名称
        if (this.device != null && device != null) {
            // The label shows the newly selected device, replacing the old device's name set in
            // onCreate. Nothing changes when either device is null.
            this.deviceNameTextview.setText(String.format("%s (%s)", device.name, device.broadcastName));
        }
    }

    /* AppCompatActivity */

    @Override
    public void onBackPressed() {
        // Only the details step carries a job. On the search and testing steps, job stays null and
        // the back press goes through.
        PrepareJob job = null;
        if (this.currentFragment instanceof ReplaceDetailsFragment) {
            job = ((ReplaceDetailsFragment) this.currentFragment).job;
        }

        // 如果当前正在设备替换任务过程中，提示用户是否确认要取消，中断任务执行
        if (job != null && job.state == Job.JobState.Processing) {
            showCancelDialog(job);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        ButterKnife.bind(this);

        // 需要替换的设备id
        long replaceDevId = this.getIntent().getLongExtra("replace_dev_id", 0);

        // 获取需要替换的设备
        this.viewModel = ViewModelProviders.of(this).get(DeviceSelectionViewModel.class);
        // A fresh, empty deviceLive is made on every onCreate. The view model outlives a recreated
        // activity, so this also drops a target device left from the previous instance.
        this.viewModel.deviceLive = new MutableLiveData<>();
        // If the extra is missing, id 0 is passed to observeById unchanged.
        LiveData data = ((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).observeById(replaceDevId);
        (this.viewModel.device = new MediatorLiveData<>()).addSource(data, new DeviceChangeObserver2(this.viewModel));
        // A MediatorLiveData only listens to its sources while it has an active observer, so this
        // observer also keeps database updates flowing. Null values are skipped, so the last known
        // device is kept.
        this.viewModel.device.observe(this, new Observer<Device>() {
            @Override
            public void onChanged(Device device) {
                if (device != null) {
                    ReplaceActivity.this.device = device;
                    ReplaceActivity.this.deviceNameTextview.setText(String.format("%s (%s)", device.name, device.broadcastName));
                }
            }
        });

        // 测试功能，隐藏
        this.testingButton.setVisibility(View.GONE);

        // 从设备搜索的步骤开始
        showStep(0);
    }

    /* ActionBar */

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The QR code item onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.pair_with_qr_code_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home follows the same rule as back. Returning false without calling super keeps home
            // navigation from happening while the dialog is open.
            case android.R.id.home:

                PrepareJob job = null;
                if (this.currentFragment instanceof ReplaceDetailsFragment) {
                    job = ((ReplaceDetailsFragment) this.currentFragment).job;
                }

                // 如果正在执行替换替换任务，则提示用户是否要取消替换
                if (job != null && job.state == Job.JobState.Processing) {
                    showCancelDialog(job);
                    return false;
                }
                break;
            case R.id.qr_code:
                // Without the old device, its type is unknown, so no scan starts.
                if (this.device == null) {
                    break;
                }
                Intent intent = new Intent(this, QRCodeScanActivity.class);
                intent.putExtra("request_for_result", true);
                // The scanner gets a flag asking it to return a result, plus the numeric value of
                // the old device's type.
                intent.putExtra("replace_device_type", this.device.deviceType.getValue());
                this.qrLauncher.launch(intent, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the scan result; ReplaceQrIntentRunnable turns it into the new device off the main
     * thread.
     */
    public abstract class QrHandler implements ActivityResultCallback<ActivityResult> {
        /**
         * Gives code that only holds the callback, such as ReplaceQrIntentRunnable, a way back to
         * the enclosing activity.
         */
        public final ReplaceActivity outer = ReplaceActivity.this;
    }
}
