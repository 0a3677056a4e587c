/*
 * Runs a first-launch welcome carousel in a ViewPager whose pages can each ask for one runtime
 * permission, then opens the main activity. The constructor builds the page list for the running
 * Android version, and onCreate either skips straight to finishWelcome or wires up the pager, the
 * dot indicator and the buttons. When the pager comes to rest, pageChangeListener posts a delayed
 * permission request through the shared handler. onRequestPermissionsResult then stores the
 * outcome in default shared preferences and updates the page's spinner and icon. Starting a
 * scroll, or onStop, cancels any pending request.
 */
package net.garlezo.jarrive.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.garlezo.jarrive.R;
import net.garlezo.jarrivecore.ui.BaseActivity;
import net.garlezo.jarrivecore.util.LocationHelper;

public class WelcomeActivity extends AppCompatActivity {
    // La vista del paginador (carrusel o ViewPager)
    private ViewPager pager;
    /**
     * Shows one bullet per page, with the current page's bullet drawn brighter by updateDots.
     */
    private TextView dots;
    private Button skipButton;
    private Button nextButton;
    /**
     * Holds delayed permission requests so that a new scroll or onStop can drop them before they
     * run.
     */
    private final Handler handler = new Handler();
    /**
     * Built once in the constructor, so the page set is fixed for the activity's lifetime, and
     * indexed by pager position.
     */
    private final WelcomePage[] pages;
    private final int pageCount;
    private final String dotTemplate;

    /**
     * Constructor.
     */
    public WelcomeActivity() {
        // The order here is the carousel order, and a page's index is its pager position. The
        // fourth argument is the permission type that the listener's switch and
        // onRequestPermissionsResult both key on.
        List<WelcomePage> pageList = new ArrayList<>();
        pageList.add(new WelcomePage(R.layout.include_welcome0));
        pageList.add(new WelcomePage(R.layout.include_welcome1));
        pageList.add(new WelcomePage(R.layout.include_welcome2, R.id.pbWelcome2, R.id.ivWelcomeGrant2, 0));
        pageList.add(new WelcomePage(R.layout.include_welcome3, R.id.pbWelcome3, R.id.ivWelcomeGrant3, 1));
        // Only exactly API 26 (O) gets the phone-state page.
        if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT)
            pageList.add(new WelcomePage(R.layout.include_welcome6, R.id.pbWelcome6, R.id.ivWelcomeGrant6, 2));
        // The foreground-service page appears from API 28 (P) upward, so API 26 and 27 have 7
        // pages, API 28 and higher also 7, and lower levels 6.
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT)
            pageList.add(new WelcomePage(R.layout.include_welcome4, R.id.pbWelcome4, R.id.ivWelcomeGrant4, 3));
        pageList.add(new WelcomePage(R.layout.include_welcome5, R.id.pbWelcome5, R.id.ivWelcomeGrant5, 4));
        pageList.add(new WelcomePage(R.layout.include_welcome9));
        pages = pageList.toArray(new WelcomePage[0]);
        pageCount = pages.length;
        // A char array starts filled with '\0', so replacing it gives one bullet per page; 7 pages
        // give 7 bullets.
        dotTemplate = new String(new char[pages.length]).replace("\0", "\u2022");
    }

    // Manejador del clic sobre el boton siguiente
    private void showNextPage(View view) {
        // On the last page there is no next index, so the next button ends the welcome instead.
        int nextPage = this.pager.getCurrentItem() + 1;
        if (nextPage < this.pageCount)
            this.pager.setCurrentItem(nextPage);
        else
            this.finishWelcome();
    }

    // Manejador del clic sobre el boton omitir
    private void skipWelcome(View view) {
        this.finishWelcome();
    }

    private void updateDots(int position) {
        int totalPages = pages.length;
        // A new span string is built each call, so old highlights never carry over.
        Spannable spannable = new SpannableString(dotTemplate);
        // First dims every bullet with semi-transparent white, then overrides one character. For
        // position 2 the span covers characters 2 to 3, so only the third bullet is opaque.
        spannable.setSpan(new ForegroundColorSpan(0x88ffffff),
                0, totalPages, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xffffffff),
                position, position+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dots.setText(spannable);
    }

    // Establece el estado de "ya no es necesario volver a mostrar el asistente de bienvenida"
    private void finishWelcome() {
        // Clearing this flag lets onCreate skip the carousel next time, provided the basic
        // permissions are also granted.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(getString(R.string.PrefsKeyShowWelcome), false);
        editor.apply();
        try {
            // The main activity is loaded by name and must extend BaseActivity. If loading or the
            // cast throws, no activity is started, but this one still finishes.
            Class<? extends BaseActivity> mainClass =
                    Class.forName("net.garlezo.jarrive.ui.MainActivityJ").asSubclass(BaseActivity.class);
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
        }
        catch (Exception ignore) {}
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    // Listener para escuchar los eventos de cambio de pagina del ViewPager
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public final void onPageSelected(int position) {
            int buttonNameId;
            int skipVisibility;

            // Actualiza el indicador de pagina visible
            updateDots(position);

            // Adecua los botones de accion
            buttonNameId = (position == pageCount - 1)?
                    R.string.start : R.string.next;
            // On the last page the skip button is hidden and the next button reads "start", which
            // matches showNextPage finishing there.
            skipVisibility = (position == pageCount - 1) ?
                    View.INVISIBLE : View.VISIBLE;
            nextButton.setText(getString(buttonNameId));
            skipButton.setVisibility(skipVisibility);

            // Activa el "clic de enlaces" en el texto de la primera pagina
            TextView termsOfService =
                    findViewById(R.id.tvWelcomeContent0);
            // Only the first page's layout has this view, so the lookup is null on pages whose
            // views are not currently inflated.
            if (null != termsOfService) {
                termsOfService.setClickable(true);
                termsOfService.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // Permission handling runs only once the pager has settled, so swiping past a page
            // does not trigger its request.
            if (ViewPager.SCROLL_STATE_IDLE == state) {
                final int currentPage = pager.getCurrentItem();
                // Stays empty for pages with type -1, and for type 3 below API 28, so no request
                // is made for them.
                String permission = "";

                switch (pages[currentPage].permissionType) {
                    case 0:
                        permission = Manifest.permission.ACCESS_FINE_LOCATION;
                        break;

                    case 1:
                        permission = Manifest.permission.SEND_SMS;
                        break;

                    case 2:
                        permission = Manifest.permission.READ_PHONE_STATE;
                        break;

                    case 3:
                        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT)
                            permission = Manifest.permission.FOREGROUND_SERVICE;
                        break;

                    case 4:
                        permission = Manifest.permission.READ_CONTACTS;
                        break;
                }

                // Comprueba el estados de los permisos
                boolean needsPermission = (!permission.isEmpty() &&
                        PackageManager.PERMISSION_DENIED == checkSelfPermission(permission));

                // Lanza la peticion de permiso con un breve retardo
                if (needsPermission) {
                    // The request is delayed 100 ms so it starts after the page has settled; any
                    // scroll in between cancels it in the else branch.
                    final String requestedPermission = permission;
                    Runnable requestPermisionHandler = () -> requestPermission(requestedPermission, currentPage);
                    handler.postDelayed(requestPermisionHandler, 100);
                }

                // Actualiza los indicadores visuales de pagina de permisos
                int progressId = pages[currentPage].progressViewId;
                View pb = findViewById(progressId);
                ImageView icon = findViewById(pages[currentPage].iconViewId);
                // Pages without a permission have progressViewId 0, so their indicators are left
                // untouched. A pending request shows the spinner; an already granted permission
                // shows the done icon.
                if (0 != progressId){
                    if (needsPermission) {
                        if (null != pb)
                            pb.setVisibility(View.VISIBLE);
                        if (null != icon)
                            icon.setVisibility(View.GONE);
                    }
                    else {
                        if (null != pb)
                            pb.setVisibility(View.GONE);
                        if (null != icon) {
                            icon.setImageResource(R.drawable.ic_done);
                            icon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else {
                // Any non-idle state (dragging or settling) cancels a queued request from the
                // previous page.
                handler.removeCallbacksAndMessages(null);
            }
        }

        // Receives the page index and sends that page's permission type as the request code, so
        // onRequestPermissionsResult can switch on the same 0–4 values.
        private void requestPermission(String permission, int requestCode) {
            requestPermissions(new String[]{permission}, pages[requestCode].permissionType);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Omite la bienvenida si ya se mostro y los permisos basicos estan concedidos
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Skips the carousel only if it was already completed and SMS and fine location are not
        // denied. On API 26 exactly, phone state must also not be denied; otherwise the whole
        // carousel is shown again.
        if (
                (!sp.getBoolean(getString(R.string.PrefsKeyShowWelcome), true)) &&
                (
                        PackageManager.PERMISSION_DENIED != checkSelfPermission(Manifest.permission.SEND_SMS) &&
                        PackageManager.PERMISSION_DENIED != checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                        (Build.VERSION_CODES.O != Build.VERSION.SDK_INT || PackageManager.PERMISSION_DENIED != checkSelfPermission(
                                Manifest.permission.READ_PHONE_STATE)))
        ){
            finishWelcome();
            return;
        }

        // Prepara la vista
        setContentView(R.layout.activity_welcome);
        pager = findViewById(R.id.view_pager);
        dots = findViewById(R.id.tvDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        // Prepara los datos de las diferentes paginas a mostrar
        int[] pageLayouts = new int[pageCount];
        for (int i = 0; i < pageCount; i++)
            pageLayouts[i] = pages[i].layoutResId;
        // The dots must be drawn here because onPageSelected does not fire for the initial page 0.
        updateDots(0);

        // Ajusta la presentacion de las barras de sistema
        Window window = getWindow();
        // Lets content draw behind translucent status and navigation bars.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setNavigationBarColor(0x44000000);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0x44000000);

        // Establece el adpatador con la vista del array de vistas
        WelcomePagerAdapter myAdapter = new WelcomePagerAdapter(this, pageLayouts);
        pager.setAdapter(myAdapter);
        // The adapter gets only the layout ids; the listener reads the rest of each page's data
        // from pages by position.
        pager.addOnPageChangeListener(pageChangeListener);

        // Controladores de eventos de los botones
        skipButton.setOnClickListener(this::skipWelcome);
        nextButton.setOnClickListener(this::showNextPage);
    }

    // Aqui se obtiene el resultado de la peticion a realizar
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Set only for a permanent denial, so the dialog is shown at most once per result.
        boolean failed = false;

        // Recorre el array y avisa al usuario si no se concedio el permiso
        for (int i = 0; i < grantResults.length; i++) {
            boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

            // The request code is the page's permission type. Codes 2 and 4 store no preference,
            // and code 1 records the SMS result under both the SMS and foreground keys.
            switch (requestCode) {
                case 0:
                    editor.putBoolean(getString(R.string.PrefsKeyGeolocGPS), granted);
                    editor.putBoolean(getString(R.string.PrefsKeyGeolocNetwork), granted);
                    View pb = findViewById(R.id.pbWelcome2);
                    if (null != pb)
                        pb.setVisibility(granted ? View.INVISIBLE : View.VISIBLE);
                    break;

                case 1:
                    editor.putBoolean(getString(R.string.PrefsKeySMS), granted);
                    editor.putBoolean(getString(R.string.PrefsKeyForeground), granted);
                    break;

                case 3:
                    editor.putBoolean(getString(R.string.PrefsKeyForeground), granted);
                    break;
            }

            // The indicators updated are those of the page now showing, which may differ from the
            // requesting page if the user moved on.
            int currentPage = pager.getCurrentItem();
            editor.apply();

            int progressId = pages[currentPage].progressViewId;
            if (0 != progressId) {
                if (null != findViewById(progressId))
                    findViewById(progressId).setVisibility(View.GONE);
                ImageView icon = findViewById(pages[currentPage].iconViewId);
                if (null != icon) {
                    int iconId = granted ? R.drawable.ic_done : R.drawable.ic_block;
                    icon.setImageResource(iconId);
                    icon.setVisibility(View.VISIBLE);
                }
            }

            // A denial with no rationale to show, as after the user chose not to be asked again,
            // counts as failed.
            if (!granted)
                if (!shouldShowRequestPermissionRationale(permissions[i]))
                    failed = true;
        }

        // Sends the user to the shared dialog from the location helper when a permission can no
        // longer be requested here.
        if (failed)
            LocationHelper.showPermissionDialog(this);
    }

    @Override
    public void onStop() {
        // Drops queued permission requests so none fires after the activity is no longer visible.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
