package app.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnelor.engine.service.MalwareScanService;
import com.belnelor.engine.service.ScanResultService;

import app.scan.update.Prefs;
import app.scan.update.UpdateUtil;
import app.scanlog.LogStore;
import sdk.core.common.util.MalwareRecord;

import java.util.List;

/**
 * Handles boot, package install, removal and media-mount broadcasts. An intent with no action is
 * only read for its alarm code.
 */
public class SystemEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Uri uri = intent.getData();

		if (action == null) {
			// 알람 코드 조회 (결과는 사용하지 않음)
			intent.getIntExtra("alarmCode", -1);

		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) { // 부팅 후
			// The six-hour check is scheduled only for network states 1, 2 or 3. Zero, negative or
			// larger values skip it.
			int networkState = Prefs.getNetworkState(context);
			// 네트워크 상태 값이 1~3인 경우에만 예약
			if (networkState > 0
					&& networkState < 4) {
				UpdateUtil.scheduleSixHourCheck(context);
			}

			// 악성코드 자동검사 상태 확인
			if (Prefs.isAutoscanEnabled(context)) {
				Intent startIntent = new Intent(context,
						ScanResultService.class);
				startIntent.putExtra("calltype",
						1282);
				context.startService(startIntent);
			}

			// 실시간 감시 수행 상태인지 확인
			boolean isRunning = Prefs.isRealtimeStatus(context)
					&& Prefs.isRealtimeNotification(context);
			if (isRunning == true) {
				if (context != null) {
					// 실시간 감지 서비스 재기동
					context.sendBroadcast(new Intent(
							"com.belnelor.AV_SERVICE_START"));
				}
			}

			// 부팅 시점의 시각 설정
			Prefs.setLastBootStamp(context, System.currentTimeMillis());

		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)

		|| Intent.ACTION_PACKAGE_ADDED.equals(action)
				|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			// 패키지가 설치된 경우

			// 실시간 감시 중 설치 및 변경 검사 사용여부 체크
			if (Prefs.isRealtimeInstalled(context)
					|| Prefs.isRealtimeStatus(context)) {
				// Passes on the original action and package URI so the scan service receives the
				// same event data.
				Intent startIntent = new Intent(context, MalwareScanService.class);
				startIntent.setAction(action); // Intent action 설정
				startIntent.setData(uri); // Intent data 설정
				context.startService(startIntent);
			}

		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			// SDcard mount 된 경우 (별도 처리 없음)
			if (Prefs.isRealtimeMount(context)
					|| Prefs.isRealtimeStatus(context)) {
				return;
			}

		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// 삭제된 패키지가 검사 결과 로그에 있으면 해당 패키지에 대한 로그 정보를 기록함

			// 1. 삭제된 패키지 URI 데이터를 이용해 해당 패키지명 추출
			if (uri == null) {
				return;
			}
			// For a package URI the scheme-specific part is the package name, e.g.
			// "package:com.example.app" gives "com.example.app".
			String packageName = uri.getSchemeSpecificPart();

			// 2. LogStore 불러오기
			LogStore logStore = LogStore.getInstance(context);

			// 3. 검사 결과 로그정보 획득
			List<MalwareRecord> resultArrayList = logStore.getScanResults();
			// With no stored scan results there is nothing to record for the removed package.
			if (resultArrayList == null) {
				return;
			}

			// 4. 로그정보 중 삭제된 패키지 명이 포함되어 있는 경우 해당 패키지에 대한 로그 정보 기록
			for (MalwareRecord record : resultArrayList) {
				// Calling equals on packageName means a record with a null package name just fails
				// to match.
				if (packageName.equals(record.getPackageName())) {
					logStore.insertScanResult(packageName, null,
							record.getDiagName(), 0,
							0);
					// Stops at the first match, so one removal adds one log entry even if several
					// records name the package.
					break;
				}
			}
		}
	}
}
