package com.hikvision.hikconnect.add

/** Posted when the finish button at the end of the batch-add list is tapped. */
class BatchAddFinishClickEvent
