package com.talvatec.live.activity.mine

import androidx.appcompat.app.AppCompatActivity

class PrivacyPolicyActivity : AppCompatActivity()
