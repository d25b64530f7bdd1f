package scratchdbg
import android.content.Intent
import com.raltarex.nortador_flutter.MainActivity
import io.flutter.plugin.common.PluginRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
@RunWith(RobolectricTestRunner::class)
class DbgTest {
  @Test fun results() {
    val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    a.flutterEngine.activityPluginBinding.addActivityResultListener(object : PluginRegistry.ActivityResultListener {
      override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean { println("GOT $requestCode $resultCode ${data?.getStringExtra("x")}"); return true } })
    val i = Intent("pay")
    a.startActivityForResult(i, 777)
    shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, 500, Intent().putExtra("x", "msg"))
  }
}
