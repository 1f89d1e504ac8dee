/*
 * Runs a login against the center through an injected ILoginCenterIF and keeps its outcome: the
 * authId and, when one comes back, the car identifier and generation. setIfObj must be called
 * before any login, because loginSync uses ifObj directly. login runs loginSync on a new thread,
 * so the callback is notified on that thread. Each attempt first clears the previous results.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

public class Session implements ISession {
  private String account;
  private String password;
  private String authId;
  private String carGeneration;
  private String carIdentifier;
  private boolean done;

  private CenterIF centerIF;
  private ILoginCenterIF ifObj;

  public Session(String account, String password) {
    this.account = account;
    this.password = password;
  }

  public String getAccount() {
    return account;
  }

  public String getAuthId() {
    return authId;
  }

  public String getCarGeneration() {
    return carGeneration;
  }

  public String getCarIdentifier() {
    return carIdentifier;
  }

  public void setIfObj(ILoginCenterIF ifObj) {
    this.ifObj = ifObj;
  }

  public void login(Callback callback) {
    final Runnable runnable = new doThread(callback);
    final Thread thread = new Thread(runnable);
    thread.start();
  }

  private class doThread implements Runnable {
    private Callback callback;
    public doThread(Callback callback) {
      this.callback = callback;
    }

    public void run() {
      try {
        loginSync(callback);
      } catch (MalformedURLException e) {
        // A malformed URL is rethrown unchecked, which ends the thread without notifying the
        // callback.
        throw new RuntimeException();
      }
    }
  }

  public void loginSync(Callback callback) throws MalformedURLException {
    prepare();
    centerIF = new CenterIF(Center.LoginX);
    ifObj.setCenterIF(centerIF);
    ifObj.setParser(new LoginResponseXMLParser());
    ifObj.setAccount(account);
    ifObj.setPassword(password);
    String code;
    try {
      ifObj.request();
      code = ifObj.getCode();
      // Only 000000 counts as success; any other code leaves done false and goes to the callback
      // unchanged.
      if (code.equals("000000")) {
        done = true;
        authId = ifObj.getAuthId();
        // When no identifier comes back, both car fields stay null from prepare.
        if (ifObj.getCarIdentifier() != null) {
          carIdentifier = ifObj.getCarIdentifier();
          carGeneration = ifObj.getCarGeneration();
        }
      }
    } catch (NetRequestException e) {
      done = false;
      code = "EI-FFFF-0003";
    } catch (NetTimeoutException e) {
      done = false;
      code = "EI-0001-0003";
    }
    callback.notifyLogin(done, code);
  }

  public boolean loginDone() {
    return done;
  }

  private void prepare() {
    done = false;
    authId = null;
    carGeneration = null;
    carIdentifier = null;
  }
}
