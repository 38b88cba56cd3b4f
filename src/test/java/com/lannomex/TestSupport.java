package com.lannomex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.entity.Account;
import com.lannomex.global.App;
import com.lannomex.network.GetAllDeviceRequest;
import com.lannomex.network.RequestQueueManager;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.p2p.P2PListener;
import com.lannomex.p2p.SettingListener;
import com.lannomex.sunluxy.R;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;

import java.net.InetAddress;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.DeviceServer;
import sim.Camera;
import sim.Cameras;

/** What the screen tests share: waiting on the stand-ins' threads, and a signed-in demo user. */
public final class TestSupport {
    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, for answers that must not come. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Signs the demo user in through the sign-in stand-in, stores the account and loads its device
     * lists as LoginActivity does; the simulated cameras start from the data file, and the camera SDK
     * answers the app's listeners as MainActivity sets them up.
     */
    public static Account signIn() throws Exception {
        Cameras.reload();
        LoginResult result = NetManager.createLoginResult(
                NetManager.getInstance(App.application).login(EMAIL, PASSWORD));
        Account account = new Account();
        account.three_number = result.contactId;
        account.email = result.email;
        account.phone = result.phone;
        account.sessionId = result.sessionId;
        account.rCode1 = result.rCode1;
        account.rCode2 = result.rCode2;
        account.countryCode = result.countryCode;
        AccountPersist.getInstance().setActiveAccount(App.application, account);
        AccountPersist.threeNum = account.three_number;
        FList.updateAllListData();
        APList.updateAllListData();
        P2PHandler.getInstance().p2pInit(App.application, new P2PListener(), new SettingListener());
        return account;
    }

    private static String previousServer;

    /** Starts the device server stand-in on a free port and points the app at it; returns its address. */
    public static String startDeviceServer() throws Exception {
        previousServer = System.getProperty("device.server");
        String address = DeviceServer.start(0);
        System.setProperty("device.server", address);
        return address;
    }

    /**
     * Stops the device server stand-in and restores the app's setting; the app's request queue starts afresh in the
     * next test, as an answer that this test's looper never ran would hold it.
     */
    public static void stopDeviceServer() {
        DeviceServer.stop();
        if (previousServer == null) {
            System.clearProperty("device.server");
        } else {
            System.setProperty("device.server", previousServer);
        }
        RequestQueueManager.getInstance(App.application).stopWorker();
        try {
            Field queue = RequestQueueManager.class.getDeclaredField("mRequestQueueManager");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves the simulated cameras on the device server for every account of the sign-in stand-in, as "Camera 1", "Camera 2"... */
    public static void seedDevices() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.accounts", "stubs/accounts.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            int n = 0;
            for (Camera c : Cameras.all()) {
                addOnServer(line.trim().split("\\s+")[2], c.id, "Camera " + ++n, c.user == null ? "" : c.user, c.password, c.family);
            }
        }
    }

    /** Saves the device for the user on the device server. */
    public static void addOnServer(String userId, String id, String name, String account, String password, int type) throws Exception {
        post("api/device/add", "user_id=" + userId + "&device_id=" + id + "&nickname=" + URLEncoder.encode(name, "UTF-8")
                + "&account=" + account + "&password=" + password + "&device_type=" + type);
    }

    /** Posts the form to the device server the app is pointed at; returns the answer. */
    public static String post(String path, String form) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(System.getProperty("device.server") + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The signed-in user's family-1 devices that the device server holds, read by the app's request. */
    public static List<Contact> serverContacts() {
        List<List<Contact>> answer = new ArrayList<>();
        new GetAllDeviceRequest().execute(AccountPersist.threeNum, new GetAllDeviceRequest.Callback() {
            @Override
            public void onCallback(List<Contact> contacts, List<APDevice> apDevices) {
                answer.add(contacts);
            }

            @Override
            public void onError(int errorCode) {
                answer.add(null);
            }
        });
        waitUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /** A family-1 camera as the screens get it in their "contact" extra. */
    public static Contact contact(String id, String name, String password) {
        Contact contact = new Contact();
        contact.contactId = id;
        contact.contactName = name;
        contact.contactPassword = password;
        contact.contactType = 7;
        return contact;
    }

    /** Connects the phone to the Wi-Fi network of that name. */
    public static void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) App.application.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The dialog shown last. */
    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Waits until the toast shown last has that text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The broadcasts with the action that the app sent, in order; the stand-ins' threads send too. */
    public static List<Intent> sent(String action) {
        List<Intent> all = shadowOf(App.application).getBroadcastIntents();
        List<Intent> sent = new ArrayList<>();
        synchronized (all) {
            for (Intent intent : all) {
                if (action.equals(intent.getAction())) {
                    sent.add(intent);
                }
            }
        }
        return sent;
    }

    /** Starts the app from the launcher: the manifest's MAIN/LAUNCHER activity, or the screen it hands over to. */
    public static Activity launch() {
        return start(App.application.getPackageManager().getLaunchIntentForPackage(App.application.getPackageName()));
    }

    /** Types the account into the login screen and presses Log in. */
    public static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.text_button_login).performClick();
    }

    /** Starts the app from the launcher and logs the demo user in on the login screen; the device list. */
    public static MainActivity logIn() {
        Activity login = launch();
        logIn(login, EMAIL, PASSWORD);
        waitUntil(login::isFinishing);
        return (MainActivity) next(login);
    }

    /** Opens the screen the activity started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started from " + from);
        }
        return start(intent);
    }

    /** Creates the intent's activity as Android does; one that finishes in onCreate is destroyed and the screen it started is opened. */
    public static Activity start(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(component(intent, Activity.class), intent).create();
        if (controller.get().isFinishing()) {
            controller.destroy();
            return next(controller.get());
        }
        controller.start().postCreate(null).resume().visible();
        runServices();
        return controller.get();
    }

    private static <T> Class<? extends T> component(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown in the view and its children, in layout order (an empty field shows its hint). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence s = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (s != null && s.length() > 0) {
                texts.add(s.toString());
            }
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesOf;

    /** Stops and starts the services the app asked for since the last call, as Android does: one instance of each while it runs. */
    public static void runServices() {
        if (servicesOf != App.application) {
            services.clear();
            servicesOf = App.application;
        }
        Intent intent;
        while ((intent = shadowOf(App.application).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(App.application).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(component(intent, Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, 0);
        }
    }

    /** Whether the service runs (see runServices). */
    public static boolean isRunning(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    private static MainActivity apMain;

    /** Opens Camera 4's settings (family 2) from its card's popup; the first time, logs the demo user in (the device server started before). */
    public static Activity openApSettings() throws Exception {
        if (apMain == null) {
            apMain = deviceList();
        }
        popup(apMain, 3, R.id.text_setting);
        return open(apMain);
    }

    /** Logs the demo user in (the device server started before) and opens Camera 1's card popup "Setting": its device settings. */
    public static Activity deviceSettings() throws Exception {
        MainActivity main = deviceList();
        waitUntil(() -> FList.getInstance().isContact("3012345").onLineState == 1);
        popup(main, 0, R.id.text_setting);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return open(main);
    }

    /**
     * The device list after logging in, with the phone on the WPA2 network HomeNet, the one its Wi-Fi scan finds;
     * the device server holds the cameras of the data file but those given.
     */
    public static MainActivity deviceList(String... absent) throws Exception {
        Cameras.reload();
        joinWifi("HomeNet");
        shadowOf((WifiManager) App.application.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                List.of(ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        seedDevices();
        for (String id : absent) {
            post("api/device/delete", "user_id=0810001&device_id=" + id);
        }
        MainActivity main = logIn();
        waitUntil(() -> APList.getInstance().getState("ABCD123456EFGH") == 10 && !sent("com.SUNLUXY.LOCAL_DEVICE_SEARCH_END").isEmpty());
        return main;
    }

    /** Taps the device list's add card (the last card); the screen is ready once its LAN search has ended. */
    public static AddDeviceFirstActivity addCard(MainActivity main) {
        ViewGroup cards = (ViewGroup) main.recyclerView.getChildAt(0);
        cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.cardView2).performClick();
        int searches = sent("com.SUNLUXY.LOCAL_DEVICE_SEARCH_END").size();
        AddDeviceFirstActivity first = (AddDeviceFirstActivity) open(main);
        waitUntil(() -> sent("com.SUNLUXY.LOCAL_DEVICE_SEARCH_END").size() > searches);
        return first;
    }

    /** From the add card: types the id, then the name and the password 123456, and opens AddDeviceActivity2. */
    public static AddDeviceActivity2 addCamera(MainActivity main, String id, String name) {
        AddDeviceFirstActivity first = addCard(main);
        first.edit_id.setText(id);
        first.text_button_next.performClick();
        AddDeviceActivity add = (AddDeviceActivity) open(first);
        add.edit_name.setText(name);
        add.edit_pwd.setText("123456");
        add.text_button_next.performClick();
        waitUntil(add::isFinishing);
        return (AddDeviceActivity2) open(add);
    }

    /** Connects the phone to the camera's hotspot MEYE_<id>, whose DHCP gateway, the camera, is the stand-in's AP address. */
    public static void joinAp(String id) throws Exception {
        joinWifi("MEYE_" + id);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] ip = InetAddress.getByName(System.getProperty("stubs.ap.ip", "127.0.0.2")).getAddress();
        dhcp.gateway = ByteBuffer.wrap(ip).order(ByteOrder.LITTLE_ENDIAN).getInt();
        shadowOf((WifiManager) App.application.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** Wakes the threads that run the screen's code from their sleep, so that a countdown of one-second sleeps ticks at once. */
    public static void hurry(Activity screen) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(screen.getClass().getName() + "$")) {
                    thread.getKey().interrupt();
                    break;
                }
            }
        }
    }

    /** Waits until the device list shows the camera's name and the device server holds the camera (the request queue sends it). */
    public static void waitListedAndSaved(MainActivity main, String id, String name) {
        waitUntil(() -> texts(main.recyclerView).contains(name));
        waitUntil(() -> serverContacts().stream().anyMatch(c -> c.contactId.equals(id)));
    }

    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** The device list's card at the position: Camera 1-3 (family 1), Camera 4, 5 (family 2), then the add card. */
    public static View card(MainActivity main, int position) {
        return ((ViewGroup) main.recyclerView.getChildAt(0)).getChildAt(position);
    }

    /** Opens the card's popup and clicks the entry. */
    public static void popup(MainActivity main, int position, int entry) {
        card(main, position).findViewById(R.id.image_setting).performClick();
        main.pWindow.getContentView().findViewById(entry).performClick();
    }

    /**
     * Opens the screen the activity started last; the screen below it, if opened here, pauses and stops as Android does,
     * and the screens so opened that have finished are destroyed.
     */
    public static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started from " + from);
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.removeIf(c -> c.get().isFinishing() && c.destroy() != null);
        screens.push(Robolectric.buildActivity(component(intent, Activity.class), intent).setup());
        return screens.peek().get();
    }

    /** Closes the screen on top as the back key does (or once it finished itself): it is destroyed and the one below comes back. */
    public static void close() {
        ActivityController<? extends Activity> top = screens.pop();
        top.get().finish();
        top.pause().stop().destroy();
        if (!screens.isEmpty()) {
            screens.peek().restart().resume();
        }
    }

    /** Destroys the screens opened here. */
    public static void closeAll() {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        while (!screens.isEmpty()) {
            screens.pop().destroy();
        }
        apMain = null;
    }

    /** waitUntil with the main looper's clock moving on 100 ms a turn, for the screens' delayed posts. */
    public static void waitTicking(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the family-2 camera's session dropped (status 0, as on a restart) and the camera is online again. */
    public static void waitForRestart(String did) {
        waitUntil(() -> sent("com.SUNLUXY.refresh.apcontants").stream()
                .anyMatch(i -> did.equals(i.getStringExtra("did")) && i.getIntExtra("status", -1) == 0));
        waitUntil(() -> APList.getInstance().getState(did) == 10);
    }

    /** Opens the device list's menu and the screen of its entry, as MainActivityTest.menu does. */
    public static Activity menu(Activity main, int entry) {
        main.findViewById(R.id.image_button_menu).performClick();
        main.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return open(main);
    }

    /** Runs the main looper's messages one by one until the screen opened with open finishes, then destroys it, as Android does. */
    public static void waitFinished(Activity screen) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (!screen.isFinishing()) {
            if (!main.isIdle()) {
                main.runOneTask();
            } else if (System.currentTimeMillis() < end) {
                LockSupport.parkNanos(20000000);
            } else {
                throw new AssertionError("timed out");
            }
        }
        screens.removeIf(c -> c.get() == screen && c.destroy() != null);
    }
}
