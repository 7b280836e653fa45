package tordelin.easysolutionlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.tordelin.flurryapi.FlurryUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores the first-launch date and version in private preferences and reports install and
 * day-count events.
 */
public class Settings {
	private Context context;
	private final String PREF_NAME="matirx_settings";
	
	public Settings(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Call on each launch. Install events are sent only while the date or version key is still
	 * missing.
	 */
	public void setInstallDateAndVersion()
	{
		SharedPreferences sPref;
		String valueDate="";
		String valueVersion="";
		sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		valueDate = sPref.getString("install_date", "");
		valueVersion = sPref.getString("install_version", "");
		
		String version = "";
		String date = ""; 
		String installHour = "";
		boolean needToEvent = false;
		
		if(valueDate.equals(""))
		{
			SharedPreferences.Editor ed = sPref.edit();
			Date d = new Date();
			// The formatted date is only logged. Day counting uses the millisecond value stored
			// next to it.
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy.HH:mm");
			date = df.format(d);
			ed.putString("install_date", date);
			ed.putLong("install_date_millis", d.getTime());
			ed.commit();
			
			DateFormat dfHour = new SimpleDateFormat("HH");
			installHour = dfHour.format(d);
			
			needToEvent = true;
		}
		
		if(valueVersion.equals(""))
		{
			try {
				SharedPreferences.Editor ed = sPref.edit();
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = pInfo.versionName;

				ed.putString("install_version", version);
				ed.commit();
				
				FlurryUtils.logEvent("installVersion", version); //лог версии при установке
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			needToEvent = true;
		}
		
		if(needToEvent)
		{
			FlurryUtils.logEvent("install", date+" "+version); // лог версии с датой установки
			FlurryUtils.logEvent("installHour", installHour); // лог часа установки
			Log.d("BBB", "install = "+date+" "+version); // лог версии с датой установки
			
			FlurryUtils.logEvent("installLocale", context.getResources().getConfiguration().locale.toString());
			
			if(!FlurryUtils.isTestDevice(context))
			{
				// doInBackground runs off the main thread, and this is only sent from non-test
				// devices.
				StatHatTask statHat = new StatHatTask();
				statHat.execute();
			}
		}
		
		// 0 means no install time has been stored.
		Long installDate = sPref.getLong("install_date_millis", 0);
		if(installDate != 0)
		{
			long curMillis = new Date().getTime();
			// Whole days, truncated: 36 hours gives 1.
			long diff = (curMillis - installDate)/(24l*60l*60l*1000l); // количество дней с момента установки
			// -1 means no previous count is stored, so the first run only records it.
			long diffOld = sPref.getLong("diffDays", -1);
			SharedPreferences.Editor ed = sPref.edit();
			ed.putLong("diffDays", diff);
			ed.commit();
			
			FlurryUtils.logEvent("DaysFromInstall", ""+diff);// лог количества дней с момента установки
			
			// Launching again on the same day (difference 0) leaves the counter unchanged.
			if(diffOld != -1)
			{
				if(diff - diffOld == 1) // если количество дней изменилось на единицу с момента последнего запуска
				{
					long count = sPref.getLong("count", 0);
					count++;
					ed = sPref.edit();
					ed.putLong("count", count);
					ed.commit();
					
					FlurryUtils.logEvent("DaysCount", ""+count);// лог "количества дней за которое приложение было запущено"
				}
				if (diff - diffOld > 1) // если количество дней изменилось более чем на единицу с момента последнего запуска (то есть произошел пропуск)
				{
					// обнуляем счетчик "количества дней за которое приложение было запущено"
					ed = sPref.edit();
					// Restarts at 1, counting the current day.
					ed.putLong("count", 1);
					ed.commit();
				}
			}			
		}
	}
	
	private class StatHatTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			StatHat.ezPostCount("YOUR_STATHAT_EZKEY", "matrix_calculator_install", 1.0);
			return null;
		}
		
	}
}
