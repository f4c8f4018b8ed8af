package analytics

import android.os.Bundle
