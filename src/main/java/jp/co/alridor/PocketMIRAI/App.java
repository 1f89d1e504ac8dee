/*
 * A single shared application object, held in the static app field, that keeps configuration,
 * secure storage, per-account data and the GMemory client, and drives login. initialize() must run
 * first. login() then either accepts the built-in limited account locally or creates a session
 * through the factory; on success the session callback saves the account, auth ID and car info to
 * secure storage. notifyLogin() later reads that stored info to build GMemory and AppData.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;

import java.net.MalformedURLException;

public class App {

	public static App app = new App();

	public interface Factory {
		ISession createSession(String account, String password);
	}

	public interface ContextAdapter {
		Context getContext();
		int getPreferenceModePrivate();
	}

	public interface LoginListener {
		public abstract void response(boolean result, String code);
	}

	public final static int NORMAL_USER = 1;
	public final static int LIMITED_USER = 2;
	/**
	 * Always returns null.
	 */
	public String getAuthId() { return null; }
	public Config getConfig() {return config;}
	public AppData getData() {return data;}
	public GMemory getGMemory() { return gmemory; }
	public SecureStorage getSecureStorage() { return secureStorage; }

	public void initialize(ContextAdapter adapter) {
		// cleanup() nulls every field, including session, so re-initializing drops any login in
		// progress.
		cleanup();
		resultCodeConverter = new AbstractResultCodeConverter();
		config = new Config(adapter.getContext(), adapter.getPreferenceModePrivate());
		secureStorage = new SecureStorage(adapter.getContext(), adapter.getPreferenceModePrivate());
		this.adapter = adapter;
		DBFilePathDBHelperImpl helperImpl = new DBFilePathDBHelperImpl(adapter.getContext());
		DBFilePathDBImpl pathDBImpl = new DBFilePathDBImpl(helperImpl.getDB());
		dbFilePath = new DBFilePathImpl(pathDBImpl);
	}

	// マップに認証IDを設定する
	public void initializeMap(IMap map) {
			// A session that exists but has not finished logging in is an error; with no session,
			// the map is left unchanged.
			if (session != null && !session.loginDone()) 
				throw new RuntimeException();
			if (session != null)
				map.setAuthId(session.getAuthId());
	}

	// ログイン完了を通知する。これにより、xfcv, gmemoryの設定など、通信系の準備がなされる。
	public void notifyLogin() throws Exception {
		if (session != null && !session.loginDone())
			throw new InvalidUsageException("notifyLogin called before login");

		// Index 0 is used as the account and index 1 as the auth ID; car info may be null, in
		// which case the car fields are not set.
		String loginInfo[] = secureStorage.getLastLoginInfo();
		String carInfo[] = secureStorage.getCarGenerationAndIdentifier();
		if (loginInfo == null)
			throw new InvalidUsageException("notifyLogin called before login");
		try {
			gmemory = new GMemory(Center.GMemory, resultCodeConverter);
			gmemory.setXFcv(XFCV.getInstance(adapter.getContext()));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException("GMemoryオブジェクトの作成に失敗");
		}
		gmemory.setAuthId(loginInfo[1]);

		try {
			// The old AppData is disposed before it is replaced; if building the new one fails,
			// both gmemory and data are cleared and the exception is rethrown.
			if (data != null) data.dispose();
			data = new AppData(adapter.getContext(), loginInfo[0], loginInfo[1], dbFilePath);
			if (carInfo != null) {
				data.setCarGeneration(carInfo[0]);
				data.setCarIdentifier(carInfo[1]);
			}
		} catch (Exception e) {
			gmemory = null;
			data = null;
			throw e;
		}
	}

	public void applyConfig() {
		// 703.2 is passed as the fallback value; data must be non-null here, so this needs a prior
		// notifyLogin().
		double pow = config.getUserDouble("POWER_CONSUMPTION", 703.2);
		data.getVehicleInfo().setPowerConsumptionSetting(pow);
	}

	// ログアウト時処理
	public void invalidateAuthId() {
		// Clearing session lets the next login() proceed; the login info in secure storage is left
		// untouched.
		if (data != null)
			data.setAuthId(null);
		session = null;
	}

	public void cancelTasks() {
		if (data != null)
			data.cancel();
		// The converter shared with GMemory stays canceled until its reset() is called.
		resultCodeConverter.cancel();
	}

	public void setFactory(Factory f) {
		if (f == null)
			throw new InvalidUsageException(getClass().getName());
		factory = f;
	}

	public void login(final String account, final String password, final LoginListener listener) {

		// An existing session, whether pending or logged in, makes login refuse with false and a
		// null code.
		if (session != null) {
			listener.response(false, null);
			return;
		}

		// The limited account never contacts the center: a matching password stores a fixed auth
		// ID and reports 000000, and anything else reports 100001. No session is created, so
		// notifyLogin's session check passes.
		if (account.equals(LIMITED_USER_ACCOUNT)) {
			if (password!=null && password.equals(LIMITED_USER_PASSWORD)) {
				secureStorage.setLoginInfo(account, LIMITED_USER_DUMMY_AUTHID);
				listener.response(true, "000000");
			} else {
				listener.response(false, "100001");
			}
			return;
		}

		// Results arrive later through LoginCallback.notifyLogin.
		session = factory.createSession(account, password);
		session.setIfObj(new LoginCenterIF());
		session.login(new LoginCallback(listener));
	}

	public String getAccount() {
		return secureStorage.getLoginAccount();
	}

	public int getAccountType() {
		if (secureStorage.getLoginAccount() == null)
			return -1;
		if (secureStorage.getLoginAccount().equals(LIMITED_USER_ACCOUNT))
			return LIMITED_USER;
		return NORMAL_USER;
	}

	private class LoginCallback implements ISession.Callback {

		LoginListener listener;

		public LoginCallback(LoginListener listener) {
			this.listener = listener;
		}

		@Override
		public void notifyLogin(boolean result, String code) {
			// ログイン失敗時
			if (!session.loginDone()) {
				session = null;
				listener.response(false, code);
			} else {
				secureStorage.setLoginInfo(session.getAccount(), session.getAuthId());
				secureStorage.setCarGenerationAndIdentifier(session.getCarGeneration(), session.getCarIdentifier());
				// ログイン成功時
				listener.response(result, null);
			}
		}

		@Override
		public void notifyLogout(boolean result, String code) {
			// do nothing
		}

	}

	private static class FactoryImpl implements Factory {
		@Override public ISession createSession(String account, String password) {
			return new Session(account, password);
		}
	}

	private Factory factory = new FactoryImpl();

	private ISession session;
	private AppData data;
	private Config config;
	private GMemory gmemory;
	private SecureStorage secureStorage;
	private ContextAdapter adapter;
	private DBFilePathImpl dbFilePath;
	private ResultCodeConverter resultCodeConverter;
	public static class LoginInfoChecker {

		public enum Result {
			OK, EACCOUNTLENGTH, EPASSWORDLENGTH, EACCOUNTCONTENT, EPASSWORDCONTENT
		}

		/**
		 * Checks run in this order, so an account that is both too long and non-ASCII reports
		 * EACCOUNTLENGTH; null arguments throw.
		 */
		public static Result check(String account, String password) {
			if (!checkAccountLength(account)) return Result.EACCOUNTLENGTH;
			if (!checkAccountContent(account)) return Result.EACCOUNTCONTENT;
			if (!checkPasswordLength(password)) return Result.EPASSWORDLENGTH;
			if (!checkPasswordContent(password)) return Result.EPASSWORDCONTENT;
			return Result.OK;
		}

		private static boolean checkAccountContent(String account) {
			char[] accountChars = account.toCharArray();
			int i = 0;
			// Stops at the first char at or above 0x80, so any non-ASCII character fails the
			// check.
			for (i = 0; i < accountChars.length && accountChars[i] < 0x80; i++) ;
			if (i < accountChars.length)
				return false;
			return true;
		}

		private static boolean checkAccountLength(String account) {
			if (account.length() == 0)
				return false;
			if (account.length() > 256)
				return false;
			return true;
		}

		private static boolean checkPasswordLength(String password) {
			if (password.length() < 6)
				return false;
			if (password.length() > 20)
				return false;
			return true;
		}

		private static boolean checkPasswordContent(String password) {
			char[] passwordChars = password.toCharArray();
			int i = 0;
			// Letters, digits and the listed symbols are allowed; the loop breaks at the first
			// other character, which leaves i short of the length.
			for (i = 0; i < passwordChars.length; i ++) {
				if ('A' <= passwordChars[i] && passwordChars[i] <= 'Z')
					continue;
				if ('a' <= passwordChars[i] && passwordChars[i] <= 'z')
					continue;
				if ('0' <= passwordChars[i] && passwordChars[i] <= '9')
					continue;
				if (isSymbol(passwordChars[i]))
					continue;
				else
					break;
			}
			if (i < passwordChars.length)
				return false;
			return true;
		}

		private static boolean isSymbol(char c) {
			char [] SYMBOLS = { '-', '_', '@', '!', '#', '$', '%', '&', '.', '*', '^' } ;
			int i = 0;
			// 11 is the SYMBOLS length; i reaching 11 means no match.
			for (i = 0; i < 11; i ++) {
				if (SYMBOLS[i] == c) break; 
			}
			if (i < 11)
				return true;
			return false;
		}

	}

	private static final String LIMITED_USER_ACCOUNT = "M#12345678";
	private static final String LIMITED_USER_PASSWORD = "111111";
	private static final String LIMITED_USER_DUMMY_AUTHID = CommonConfig.limitedUserSaml;
	private void cleanup() {
		config = null;
		session = null;
		data = null;
		gmemory = null;
		secureStorage = null;
		adapter = null;
		dbFilePath = null;
		resultCodeConverter = null;
	}
}
