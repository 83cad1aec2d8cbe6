package about;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import screens.FragmentType;
import screens.Screen;

import app.feature.FeatureGate;
import util.Strings;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseFragment;
import nan.mathstudio.step.AppConfig;

public class AboutFragment extends BaseFragment {

    private TextView descriptionView;
    private TextView copyrightsView;
    private TextView contactView;
    private TextView versionView;
    private ImageView appImageView;

    public AboutFragment() {
        title = Strings.translate("O programie");
        screen = Screen.About;
        fragmentType = FragmentType.MainFragment;
        // Without this call onCreateOptionsMenu below would not be invoked, and the menu could not
        // be cleared.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The base class may add items first, so the menu is cleared after super runs and the
        // screen ends up with an empty menu.
        menu.clear();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        final View view = inflater.inflate(R.layout.about_fragment, null);
        final LinearLayout main_layout = (LinearLayout) view.findViewById(R.id.main_layout);

        descriptionView = (TextView) view.findViewById(R.id.description);

        // Each translated sentence is wrapped in literal br and b tags, which only take effect
        // because the whole string goes through Html.fromHtml below.
        String description = Strings.translate("Używasz aplikacji na własne ryzyko.") + "<br><br>";
        description = description + "<b>" + "Example Studio" + "</b>" + Strings.translate(" nie ponosi odpowiedzialności za szkody wynikłe z korzystania z aplikacji.") + "<br>";
        description = description + "<b>" + "Example Studio" + "</b>" + Strings.translate(" nie odpowiada za poprawność i kompletność obliczeń.");

        descriptionView.setText(Html.fromHtml(description));

        copyrightsView = (TextView) view.findViewById(R.id.copyrights);

        String copyrights = Strings.translate("Copyright © NaN Solvers") + "<br>";
        copyrights = copyrights + Strings.translate("Wszelkie prawa zastrzeżone.");

        copyrightsView.setText(Html.fromHtml(copyrights));

        contactView = (TextView) view.findViewById(R.id.contact);
        contactView.setText(Strings.translate("Kontakt z nami"));

        versionView = (TextView) view.findViewById(R.id.version);
        // The label and the version name are joined with a space, so the result reads like
        // "<label> 2.3" for a version name of 2.3.
        versionView.setText(Strings.translate("Wersja") + " " + FeatureGate.getVersionName(getContext()));

        appImageView = (ImageView) view.findViewById(R.id.application_image);
        appImageView.setImageResource(AppConfig.getWebImageRes());
        return view;
    }
}
