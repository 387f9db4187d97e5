/*
 * Hosts the app's Compose UI and a developer screen. MainActivity gets a SyncTrigger from Hilt,
 * asks it for a sync in onStart, and sets AppRoot as its content in onCreate. DevScreen holds no
 * state of its own: it renders the HealthResult it is given and reports button taps through
 * onCheck, so the caller runs the probe and owns its state.
 */
package fit.phynix.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dagger.hilt.android.AndroidEntryPoint
import fit.phynix.app.data.sync.SyncTrigger
import fit.phynix.app.nav.AppRoot
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Injected by Hilt before onStart runs, so the requestSync call there does not read an
     * uninitialized lateinit.
     */
    @Inject lateinit var sync: SyncTrigger

    override fun onStart() {
        super.onStart()
        // Request a sync on every start, including each return to the foreground.
        sync.requestSync()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { AppRoot() }
    }
}

/**
 * Dev screen: shows the build type and the configured API origin, and checks
 * `/healthz` reachability against that origin.
 */
@Composable
fun DevScreen(
    buildType: String,
    apiOrigin: String,
    result: HealthResult,
    onCheck: () -> Unit,
) {
    // The Scaffold's inner padding is applied first, and a further 16 dp is added inside it.
    Scaffold(modifier = Modifier.fillMaxSize()) { inner ->
        Column(
            modifier = Modifier
                .padding(inner)
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
            Text(stringResource(R.string.build_type_label, buildType))
            Text(stringResource(R.string.api_origin_label, apiOrigin))
            // Disabled while a check is in progress, so a second probe cannot start before the
            // first one reports back.
            Button(onClick = onCheck, enabled = result != HealthResult.Checking) {
                Text(stringResource(R.string.check_backend))
            }
            Text(
                stringResource(
                    when (result) {
                        HealthResult.Idle -> R.string.health_idle
                        HealthResult.Checking -> R.string.health_checking
                        HealthResult.Ok -> R.string.health_ok
                        HealthResult.Failed -> R.string.health_failed
                    },
                ),
            )
        }
    }
}
